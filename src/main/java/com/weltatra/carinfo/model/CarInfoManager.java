/*
 * Keeps one in-memory store for the whole process, created on the first getInstance call. It holds
 * cached server replies and the user's current selections. The base car info reply supplies two
 * car lists: bound cars and empowered cars. The lookups search the bound list first and fall back
 * to the empowered list. mSelectCarCode holds the selected car's serial. getCurCarListEntity and
 * the two plate setters change it, and getCurCarStatisticsInfo uses it as the key into the
 * statistics map. Travel records are cached per date string. clear() drops the instance, so the
 * next getInstance starts empty.
 */
package com.weltatra.carinfo.model;

import com.baidu.mapapi.model.LatLng;
import com.weltatra.carinfo.addcar.model.GetCarSeriesServerMessage;
import com.weltatra.carinfo.main.carservice.model.GetCouponServerMessage;
import com.weltatra.carinfo.main.carservice.warranty.module.WarrantyDetailServerMessgae;
import com.weltatra.carinfo.main.controlcenter.model.UserInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.GetExpressInfoServerMessage;
import com.weltatra.carinfo.main.controlcenter.personal.model.ImageInfoServerMessage;
import com.weltatra.carinfo.main.model.CarBaseInfoServerMessage;
import com.weltatra.carinfo.main.model.CarListEntity;
import com.weltatra.carinfo.main.model.StatisticsInfoServerMessage;
import com.weltatra.carinfo.main.model.TravelRecordServerMessage;
import com.weltatra.carinfo.main.whereiscar.model.WhereIsCarServerMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarInfoManager {
    /**
     * Created lazily by getInstance. clear() and setsInstance(null) reset it to null, so the next
     * call builds a new, empty manager.
     */
    private static CarInfoManager sInstance = null;

    /**
     * Supplies the bound and empowered car lists. While it is null, every car lookup returns null.
     */
    private CarBaseInfoServerMessage mCarBaseInfoserverMessage;

    /**
     * Keyed by car serial, because getCurCarStatisticsInfo reads it with mSelectCarCode.
     */
    private Map<String, StatisticsInfoServerMessage> mCarIdToStatisticsInfoServerMessage = new HashMap<String, StatisticsInfoServerMessage>();
    /**
     * Keyed by the date string callers pass. getTraveRecord also looks for the same string inside
     * each record's start time.
     */
    private Map<String, TravelRecordServerMessage> mDateToTravelRecords = new HashMap<String, TravelRecordServerMessage>();

    private Get4sInfoServerMessage mGet4sInfoSrvMsg;
    private GetCarSeriesServerMessage mGetCarSeriesSrvMsg;
    private InsuranceListServerMessage mInsuranceTypeSrvMsg;
    private WhereIsCarServerMessage mWhereIsCarSrvMsg;
    private GetExpressInfoServerMessage mExpressInfoSrvMsg;
    private UserInfo mUserInfo;
    private GetCouponServerMessage mAllCouponSrvMsg;
    private ImageInfoServerMessage mPhotoInfoSrvMsg;
    /**
     * Serial of the selected car. It stays null until a plate setter runs or getCurCarListEntity
     * picks a default car.
     */
    private String mSelectCarCode;
    private CarListEntity mShowCar;
    private LatLng mMyLatlng;
    private LatLng mCarLatlng;
    private String mSelectTime;
    private Calendar mSelectCalendar = null;
    /**
     * Primitive field, so it reads 0 until it is set.
     */
    private int mCarDistance;
    private List<String> mInsureList;
    private List<WarrantyDetailServerMessgae.ReserveListBean> mReserveListBeans;

    private CarInfoManager() {
    }

    public ImageInfoServerMessage getmPhotoInfoSrvMsg() {
        return mPhotoInfoSrvMsg;
    }

    public void setmPhotoInfoSrvMsg(ImageInfoServerMessage mPhotoInfoSrvMsg) {
        this.mPhotoInfoSrvMsg = mPhotoInfoSrvMsg;
    }

    public List<String> getmInsureList() {
        return mInsureList;
    }

    public void setmInsureList(List<String> mInsureList) {
        this.mInsureList = mInsureList;
    }

    public List<WarrantyDetailServerMessgae.ReserveListBean> getmReserveListBeans() {
        return mReserveListBeans;
    }

    public void setmReserveListBeans(List<WarrantyDetailServerMessgae.ReserveListBean> mReserveListBeans) {
        this.mReserveListBeans = mReserveListBeans;
    }

    public GetCouponServerMessage getmAllCouponSrvMsg() {
        return mAllCouponSrvMsg;
    }

    public void setmAllCouponSrvMsg(GetCouponServerMessage mAllCouponSrvMsg) {
        this.mAllCouponSrvMsg = mAllCouponSrvMsg;
    }

    public GetExpressInfoServerMessage getmExpressInfoSrvMsg() {
        return mExpressInfoSrvMsg;
    }

    public void setmExpressInfoSrvMsg(GetExpressInfoServerMessage mExpressInfoSrvMsg) {
        this.mExpressInfoSrvMsg = mExpressInfoSrvMsg;
    }

    public UserInfo getmUserInfo() {
        return mUserInfo;
    }

    public void setmUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    public CarListEntity getmShowCar() {
        return mShowCar;
    }

    public void setmShowCar(CarListEntity mShowCar) {
        this.mShowCar = mShowCar;
    }

    public Calendar getmSelectCalendar() {
        return mSelectCalendar;
    }

    public void setmSelectCalendar(Calendar mSelectCalendar) {
        this.mSelectCalendar = mSelectCalendar;
    }

    public InsuranceListServerMessage getmInsuranceTypeSrvMsg() {
        return mInsuranceTypeSrvMsg;
    }

    public void setmInsuranceTypeSrvMsg(InsuranceListServerMessage mInsuranceTypeSrvMsg) {
        this.mInsuranceTypeSrvMsg = mInsuranceTypeSrvMsg;
    }

    public Get4sInfoServerMessage getmGet4sInfoSrvMsg() {
        return mGet4sInfoSrvMsg;
    }

    public void setmGet4sInfoSrvMsg(Get4sInfoServerMessage mGet4sInfoSrvMsg) {
        this.mGet4sInfoSrvMsg = mGet4sInfoSrvMsg;
    }

    public LatLng getmMyLatlng() {
        return mMyLatlng;
    }

    public void setmMyLatlng(LatLng mMyLatlng) {
        this.mMyLatlng = mMyLatlng;
    }

    public LatLng getmCarLatlng() {
        return mCarLatlng;
    }

    public void setmCarLatlng(LatLng mCarLatlng) {
        this.mCarLatlng = mCarLatlng;
    }

    public GetCarSeriesServerMessage getmGetCarSeriesSrvMsg() {
        return mGetCarSeriesSrvMsg;
    }

    public void setmGetCarSeriesSrvMsg(GetCarSeriesServerMessage mGetCarSeriesSrvMsg) {
        this.mGetCarSeriesSrvMsg = mGetCarSeriesSrvMsg;
    }

    public int getmCarDistance() {
        return mCarDistance;
    }

    public void setmCarDistance(int mCarDistance) {
        this.mCarDistance = mCarDistance;
    }


    /**
     * Returns null when no reply has been stored for that date.
     */
    public TravelRecordServerMessage getmTravelRecords(String date) {
        return mDateToTravelRecords.get(date);
    }

    /**
     * Only the static reference is dropped. Callers still holding this object keep its old data,
     * while new getInstance calls get a fresh manager. System.gc only asks the VM to collect.
     */
    public void clear() {
        sInstance = null;
        System.gc();
    }

    /**
     * A second call with the same date replaces the earlier reply.
     */
    public void addmTravelRecords(String date, TravelRecordServerMessage mTravelRecords) {
        mDateToTravelRecords.put(date, mTravelRecords);
    }

    public int getCurTraveScore(String date) {
        // Gives 0 when nothing is stored for the date; otherwise it returns the reply's driver
        // score.
        return mDateToTravelRecords.get(date) != null ?  mDateToTravelRecords.get(date).getDriverScore() : 0;
    }

    public TravelRecordServerMessage.DataEntity getCurTraveRecord(String date) {
        // Returns the first data entry. It gives null when no reply is stored, when the data list
        // is null, or when the list is empty.
        return mDateToTravelRecords.get(date) != null && mDateToTravelRecords.get(date).getData() != null && !mDateToTravelRecords.get(date).getData().isEmpty()  ?
                mDateToTravelRecords.get(date).getData().get(0) : null;
    }

    public TravelRecordServerMessage.DataEntity getTraveRecord(String date) {
        // Same null and empty guards as getCurTraveRecord.
        if (mDateToTravelRecords.get(date) == null || mDateToTravelRecords.get(date).getData() == null || mDateToTravelRecords.get(date).getData().isEmpty()  ) {
            return null;
        }
        // Returns the first entry whose start time contains the date string as a substring, for
        // example a day string that prefixes a date-time. If no entry matches, the method returns
        // null.
        for(TravelRecordServerMessage.DataEntity dataEntity : mDateToTravelRecords.get(date).getData()) {
            if(dataEntity.getStartTime().contains(date)){
                return dataEntity;
            }
        }
        return null;
    }

    public int getCurTraveRecordScore(String date) {
        // Gives the same value as getCurTraveScore: the stored driver score, or 0 when there is no
        // reply.
        return mDateToTravelRecords.get(date) != null ?  mDateToTravelRecords.get(date).getDriverScore() : 0;
    }

    public WhereIsCarServerMessage getmWhereIsCarSrvMsg() {
        return mWhereIsCarSrvMsg;
    }

    public void setmWhereIsCarSrvMsg(WhereIsCarServerMessage mWhereIsCarSrvMsg) {
        this.mWhereIsCarSrvMsg = mWhereIsCarSrvMsg;
    }

    public String getmSelectTime() {
        return mSelectTime;
    }

    public void setmSelectTime(String mSelectTime) {
        this.mSelectTime = mSelectTime;
    }

    public String getmSelectCarCode() {
        return mSelectCarCode;
    }

    public void setmSelectCarCode(String mSelectCarCode) {
        this.mSelectCarCode = mSelectCarCode;
    }

    //get current car's entity or default car
    public CarListEntity getCurCarListEntity() {
        // Returns null only when the base info or its bound list is null. Otherwise it always
        // returns a wrapper in which at most one of bindCar and empowerCar is set, and either may
        // be null. For example, with bound cars A and B and no selection, A is chosen and its
        // serial is saved. A later call whose selected serial exists only in the empowered list
        // returns the empowered car with bindCar null.
        CarListEntity carListEntity = null;
        if (mCarBaseInfoserverMessage == null || mCarBaseInfoserverMessage.getBindCarList() == null) {
            return carListEntity;
        }
        carListEntity = new CarListEntity();
        CarBaseInfoServerMessage.BindCarListEntity curCarEntity = null;
        for (int i = 0; i < mCarBaseInfoserverMessage.getBindCarList().size(); ++i) {
            CarBaseInfoServerMessage.BindCarListEntity entity = mCarBaseInfoserverMessage.getBindCarList().get(i);
            // With no selection yet, the first car in the list becomes the default, and its serial
            // is stored as the selection.
            if (mSelectCarCode == null) {
                mSelectCarCode = entity.getCarSn();
                curCarEntity = entity;
                break;
            }
            // The loop does not stop at a match, so if a serial appears twice, the last entry
            // wins.
            if (mSelectCarCode.equals(entity.getCarSn())) {
                curCarEntity = entity;
            }
        }
        // The empowered list is searched only when no bound car matched and that list exists. The
        // wrapper then carries empowerCar, which is null if nothing was found.
        if (curCarEntity == null && mCarBaseInfoserverMessage.getEmpowerCarList() != null) {
            CarBaseInfoServerMessage.EmpowerCarListEntity empowerCarEntity = null;
            for (int i = 0; i < mCarBaseInfoserverMessage.getEmpowerCarList().size(); ++i) {
                CarBaseInfoServerMessage.EmpowerCarListEntity entity = mCarBaseInfoserverMessage.getEmpowerCarList().get(i);
                if (mSelectCarCode == null) {
                    mSelectCarCode = entity.getCarSn();
                    empowerCarEntity = entity;
                    break;
                }
                if (mSelectCarCode.equals(entity.getCarSn())) {
                    empowerCarEntity = entity;
                }
            }
            carListEntity.empowerCar = empowerCarEntity;
            return carListEntity;
        }
        // Reached when a bound car matched or the empowered list is null. In the second case
        // bindCar is null.
        carListEntity.bindCar = curCarEntity;
        return carListEntity;
    }

    public CarListEntity getCurCarListEntityBySn(String carSn) {
        // Runs the same two-list search for an explicit serial. It neither reads nor changes
        // mSelectCarCode. carSn is dereferenced whenever the bound list has entries, so callers
        // pass a non-null serial.
        CarListEntity carListEntity = null;
        if (mCarBaseInfoserverMessage == null || mCarBaseInfoserverMessage.getBindCarList() == null) {
            return carListEntity;
        }
        carListEntity = new CarListEntity();
        CarBaseInfoServerMessage.BindCarListEntity curCarEntity = null;
        for (int i = 0; i < mCarBaseInfoserverMessage.getBindCarList().size(); ++i) {
            CarBaseInfoServerMessage.BindCarListEntity entity = mCarBaseInfoserverMessage.getBindCarList().get(i);
            if (carSn.equals(entity.getCarSn())) {
                curCarEntity = entity;
            }
        }
        if (curCarEntity == null && mCarBaseInfoserverMessage.getEmpowerCarList() != null) {
            CarBaseInfoServerMessage.EmpowerCarListEntity empowerCarEntity = null;
            for (int i = 0; i < mCarBaseInfoserverMessage.getEmpowerCarList().size(); ++i) {
                CarBaseInfoServerMessage.EmpowerCarListEntity entity = mCarBaseInfoserverMessage.getEmpowerCarList().get(i);
                if (carSn.equals(entity.getCarSn())) {
                    empowerCarEntity = entity;
                }
            }
            carListEntity.empowerCar = empowerCarEntity;
            return carListEntity;
        }
        carListEntity.bindCar = curCarEntity;
        return carListEntity;
    }

    public CarBaseInfoServerMessage.BindCarListEntity getBindCarListEntity(String carSn) {
        // Searches only the bound list and returns its first match. It gives null for a null
        // serial, missing base info, or no match.
        CarBaseInfoServerMessage.BindCarListEntity curCarEntity = null;
        if (carSn == null || mCarBaseInfoserverMessage == null || mCarBaseInfoserverMessage.getBindCarList() == null) {
            return curCarEntity;
        }
        for (int i = 0; i < mCarBaseInfoserverMessage.getBindCarList().size(); ++i) {
            CarBaseInfoServerMessage.BindCarListEntity entity = mCarBaseInfoserverMessage.getBindCarList().get(i);
            if (carSn.equals(entity.getCarSn())) {
                curCarEntity = entity;
                return curCarEntity;
            }
        }
        return curCarEntity;
    }

    public StatisticsInfoServerMessage getCurCarStatisticsInfo() {
        // Looks up statistics under the selected serial. It gives null when nothing has been
        // stored under that key.
        return mCarIdToStatisticsInfoServerMessage.get(mSelectCarCode);
    }

    public CarBaseInfoServerMessage.BindCarListEntity setCurCarPlate(String carPlate) {
        // Finds a bound car by licence plate, makes its serial the selection, and returns it. When
        // nothing matches, it returns null and leaves the selection unchanged.
        if (carPlate == null) {
            return null;
        }
        if (mCarBaseInfoserverMessage == null || mCarBaseInfoserverMessage.getBindCarList() == null) {
            return null;
        }

        for (int i = 0; i < mCarBaseInfoserverMessage.getBindCarList().size(); ++i) {
            CarBaseInfoServerMessage.BindCarListEntity entity = mCarBaseInfoserverMessage.getBindCarList().get(i);
            if (carPlate.equals(entity.getLicensePlate())) {
                mSelectCarCode = entity.getCarSn();
                return entity;
            }
        }
        return null;
    }

    public CarBaseInfoServerMessage.EmpowerCarListEntity setCurEmpowerCarPlate(String carPlate) {
        // Does the same for empowered cars only; the bound list is never consulted here.
        if (carPlate == null) {
            return null;
        }
        if (mCarBaseInfoserverMessage == null || mCarBaseInfoserverMessage.getEmpowerCarList() == null) {
            return null;
        }

        for (int i = 0; i < mCarBaseInfoserverMessage.getEmpowerCarList().size(); ++i) {
            CarBaseInfoServerMessage.EmpowerCarListEntity entity = mCarBaseInfoserverMessage.getEmpowerCarList().get(i);
            if (carPlate.equals(entity.getLicensePlate())) {
                mSelectCarCode = entity.getCarSn();
                return entity;
            }
        }
        return null;
    }

    public void setmCarBaseInfoserverMessage(CarBaseInfoServerMessage carBaseInfoServerMessage) {
        // Replacing the base info does not reset mSelectCarCode. A selected serial that is absent
        // from the new lists makes getCurCarListEntity return a wrapper with both cars null.
        mCarBaseInfoserverMessage = carBaseInfoServerMessage;
    }

    public CarBaseInfoServerMessage getmCarBaseInfoServerMessage() {
        return mCarBaseInfoserverMessage;
    }

    public List<CarBaseInfoServerMessage.BindCarListEntity> getBindListEntitys() {
        // Gives null when no base info has been set.
        return mCarBaseInfoserverMessage != null ? mCarBaseInfoserverMessage.getBindCarList() : null;
    }

    public List<CarBaseInfoServerMessage.EmpowerCarListEntity> getEmpowerListEntitys() {
        return mCarBaseInfoserverMessage != null ? mCarBaseInfoserverMessage.getEmpowerCarList() : null;
    }

    public void addStatisticsInfoServerMessage(String carCode, StatisticsInfoServerMessage statisticsInfoServerMessage) {
        // A later put for the same car serial replaces the earlier statistics.
        mCarIdToStatisticsInfoServerMessage.put(carCode, statisticsInfoServerMessage);
    }

    public static void setsInstance(CarInfoManager sInstance) {
        // Swaps the shared instance; passing null makes the next getInstance build a fresh one.
        CarInfoManager.sInstance = sInstance;
    }

    public static CarInfoManager getInstance() {
        // Builds the instance on first use; later calls return the same object until it is reset.
        if (sInstance == null) {
            sInstance = new CarInfoManager();
        }
        return sInstance;
    }

}
