/*
 * Shows the personal settings screen: a round portrait image above a five-row list whose values
 * come from ShareSaveData. The portrait URL comes from an ImageInfoServerMessage, reused from
 * CarInfoManager when cached and otherwise requested from the server. Tapping the portrait opens
 * SelectPicPopupWindow to take or pick a photo, and onActivityResult turns the result into a
 * 200x200 thumbnail, shows it and uploads it. An empty stored signature starts a one-time server
 * request, and its reply is saved and redraws the list. All three request types report to the
 * shared mRequestListener.
 */
package com.weltatra.carinfo.main.controlcenter.personal;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.loxl.utils.ShareSaveData;
import com.android.loxl.utils.SystemTools;
import com.android.loxl.utils.ToastUtil;
import com.weltatra.carinfo.R;
import com.weltatra.carinfo.logon.register.ResetPasswordActivity;
import com.weltatra.carinfo.main.controlcenter.ControlCenterActivity;
import com.weltatra.carinfo.main.controlcenter.model.UserInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.GetImageInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.GetImageInfoRequest;
import com.weltatra.carinfo.main.controlcenter.personal.model.ImageInfoServerMessage;
import com.weltatra.carinfo.main.controlcenter.personal.model.PersonalSignRequest;
import com.weltatra.carinfo.main.controlcenter.personal.model.PersonalSignRequestInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.PersonalSignServerMessage;
import com.weltatra.carinfo.main.controlcenter.personal.model.UploadImageInfo;
import com.weltatra.carinfo.main.controlcenter.personal.model.UploadImageRequest;
import com.weltatra.carinfo.model.CarInfoManager;
import com.weltatra.carinfo.model.CarInfoRequest;
import com.weltatra.carinfo.model.ServerMessage;
import com.weltatra.carinfo.share.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;

public class PersonalSettingActivity extends BaseActivity implements View.OnClickListener
{

	// request codes for the picture sources
	private static final int PHOTO_PICKED_WITH_DATA = 1;
	private static final int CAMERA_WITH_DATA = 2;

	/**
	 * Keeps one view per position in mViews instead of recycling convertView, but refills the
	 * texts on every getView, so notifyDataSetChanged shows fresh values.
	 */
	private class PersonalListAdapter extends BaseAdapter
	{

		/**
		 * Keyed by list position; entries are only removed by clear().
		 */
		private SparseArray<View> mViews = new SparseArray<View>();

		public PersonalListAdapter()
		{
			super();
		}

		public void clear()
		{
			mViews.clear();
		}

		@Override
		public int getCount()
		{
			return mDatas.length;
		}

		@Override
		public Object getItem(int position)
		{
			return mDatas[position];
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = null;
			// A position is inflated once and its view is reused afterwards, so the five rows need
			// at most five inflated views.
			if (mViews.get(position) == null)
			{
				view = View.inflate(PersonalSettingActivity.this, R.layout.view_personal_settings_list_item, null);
				mViews.append(position, view);
			}
			else
				view = mViews.get(position);
			PersonalListDataItem data = (PersonalListDataItem) getItem(position);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
			tvTitle.setText(data.mTitleResId);
			TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
			// getItemValue can start the signature request as a side effect of drawing the row.
			tvValue.setText(getItemValue(data.mTitleResId));
			return view;
		}
	}

	/**
	 * Pairs a row's title string resource with a value; the displayed value is computed by
	 * getItemValue from the title id.
	 */
	private class PersonalListDataItem
	{

		public PersonalListDataItem(int resId)
		{
			mTitleResId = resId;
			mValue = "";
		}

		public int mTitleResId;
		public String mValue;
	}

	private BaseAdapter mAdapter;
	private Bitmap mBitmap;
	private ImageView mIvPortrait;
	private ListView mLvPersonalItems;
	private UserInfo mUserinfo;
	private ImageLoadingListener animateFirstListener = new ControlCenterActivity.AnimateFirstDisplayListener();
	/**
	 * Shows the default portrait while loading, for an empty URL and on failure, caches in memory
	 * and on disk, and rounds the corners.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.ic_default_portrait)
			.showImageForEmptyUri(R.mipmap.ic_default_portrait).showImageOnFail(R.mipmap.ic_default_portrait).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(16, 10)).build();
	/**
	 * The order sets the positions used in onItemClick: 0 account, 1 personal info, 2 reset
	 * password, 3 signature, 4 address.
	 */
	private PersonalListDataItem[] mDatas = new PersonalListDataItem[] {
			new PersonalListDataItem(R.string.account), new PersonalListDataItem(R.string.personal_info), new PersonalListDataItem(R.string.reset_password),
			new PersonalListDataItem(R.string.personal_signed), new PersonalListDataItem(R.string.my_address)
	};

	private View.OnClickListener itemsOnClick = new View.OnClickListener()
	{

		public void onClick(View v)
		{
			// The popup is closed before the camera or picker activity starts.
			popupWindow.dismiss();
			switch (v.getId())
			{
				case R.id.btn_take_photo:
					startCamera();
					break;

				case R.id.btn_pick_photo:
					pickPhoto();
					break;

				default:
					break;
			}
		}

	};
	/**
	 * Makes requestPersonalSigned post at most once per activity instance, however often getView
	 * runs while the signature is empty; it is not reset after a failed reply.
	 */
	private boolean mHasRequestPersonalSigned = false;
	/**
	 * Assigned in onClickPortrait; itemsOnClick dereferences it, so it is only set once the
	 * portrait has been tapped.
	 */
	SelectPicPopupWindow popupWindow;
	private CarInfoRequest.OnRequestResultListener mRequestListener = new CarInfoRequest.OnRequestResultListener()
	{

		@Override
		public void onRequestResult(CarInfoRequest.EnumPostState postState, ServerMessage result)
		{
			// Shared by the image-info, upload and signature requests, so the loading dialog is
			// hidden for each of them.
			hideLoadingDialog();
			// With no result, a toast appears only when the network is off; any other failure is
			// silent.
			if (result == null)
			{
				if (!SystemTools.isNetworkEnabled(getApplicationContext()))
					ToastUtil.sshow(getApplicationContext(), "网络不可用，请检查");
			}
			else if (postState == CarInfoRequest.EnumPostState.eSuccess && result.getStatusCode() == ServerMessage.REQUEST_SUCCESS)
			{
				// Successful replies of any type other than these two are not acted on here.
				if (result instanceof PersonalSignServerMessage)
				{
					// 个性签名
					ShareSaveData.getsInstance().putString("personal_signed", ((PersonalSignServerMessage) result).getSignatureLine());
					// Redrawing rereads the stored signature; a non-empty value means no new
					// request, and the flag stops a repeat if it is still empty.
					mAdapter.notifyDataSetChanged();
				}
				else if (result instanceof ImageInfoServerMessage)
				{
					onRequestPhotoInfoBack((ImageInfoServerMessage) result);
				}
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting);
		mUserinfo = CarInfoManager.getInstance().getmUserInfo();

		mLvPersonalItems = (ListView) findViewById(R.id.lv_personal_items);
		mIvPortrait = (ImageView) findViewById(R.id.iv_portrait);
		mAdapter = new PersonalListAdapter();
		mLvPersonalItems.setAdapter(mAdapter);
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_portrait).setOnClickListener(this);

		mLvPersonalItems.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = null;
				switch (position)
				{
					// Position 0 (account) matches no case, so tapping it opens nothing.
					case 1:
						intent = new Intent(PersonalSettingActivity.this, PersonalInfoActivity.class);
						break;
					case 2:
						intent = new Intent(PersonalSettingActivity.this, ResetPasswordActivity.class);
						break;
					case 3:
						intent = new Intent(PersonalSettingActivity.this, PersonalSignActivity.class);
						break;
					case 4:
						intent = new Intent(PersonalSettingActivity.this, MyAddressActivity.class);
						break;
					default:
						break;
				}
				if (intent != null)
					startActivity(intent);
			}
		});
		// A cached reply skips the network request.
		ImageInfoServerMessage srvMsg = CarInfoManager.getInstance().getmPhotoInfoSrvMsg();
		if (srvMsg == null)
			requestPhoto();
		else
			onRequestPhotoInfoBack(srvMsg);
	}

	private void requestPhoto()
	{
		GetImageInfo info = new GetImageInfo();
		// Missing auth is sent as an empty string.
		info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		GetImageInfoRequest request = new GetImageInfoRequest(this);
		request.setEntityInfo(info);
		request.setOnRequestResult(mRequestListener);
		request.doPost();
	}

	private void onRequestPhotoInfoBack(ImageInfoServerMessage result)
	{
		// Caching the reply lets later instances of this screen skip requestPhoto.
		CarInfoManager.getInstance().setmPhotoInfoSrvMsg(result);
		ImageLoader.getInstance().displayImage(result.getAvatarUrl(), mIvPortrait, options, animateFirstListener);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_portrait:
				onClickPortrait();
				break;
			default:
				break;
		}
	}

	protected void onClickPortrait()
	{
		// A fresh popup is built on each tap and replaces the previous one in the field.
		popupWindow = new SelectPicPopupWindow(this, itemsOnClick);
		popupWindow.showAtLocation((View) findViewById(R.id.pl_main), android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);

	}

	private void startCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	private void pickPhoto()
	{
		Intent intent = new Intent();
		intent.setType("image/*");// 相片类型
		intent.setAction(Intent.ACTION_GET_CONTENT);

		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored; super is still called below.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == PHOTO_PICKED_WITH_DATA)
			{
				Uri uri = data.getData();
				// 打印出图片的URI
				Log.e("uri", uri.toString());

				ContentResolver cr = this.getContentResolver();
				try
				{
					// Frees the previous bitmap before a new one is decoded.
					if (mBitmap != null)
					{
						mBitmap.recycle();
					}
					InputStream in = cr.openInputStream(uri);
					mBitmap = BitmapFactory.decodeStream(in); // 生成位图
					in.close();
					// A file that is no image decodes to null and is dropped like an unreadable one.
					if (mBitmap == null)
						throw new IOException("no image in " + uri);
					// extractThumbnail scales and center-crops to 200x200, e.g. an 800x600 image
					// is cut to its central square and scaled down.
					Bitmap bitmap = ThumbnailUtils.extractThumbnail(mBitmap, 200, 200);
					mBitmap.recycle();
					mBitmap = bitmap;

					mIvPortrait.setImageBitmap(mBitmap);

					String mimeType = null;
					String[] proj = { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE };
					// The MIME type from the content provider sets the upload type.
					Cursor cursor = cr.query(uri, proj, null, null, null);
					int mimeTypeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE);
					int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
					cursor.moveToFirst();
					cursor.getString(nameIndex);
					mimeType = cursor.getString(mimeTypeIndex);
					cursor.close();

					// For "image/png" the split gives ["image", "png"], so "png" is sent as the
					// image type.
					String[] mimeTypeParts = mimeType.split("/");
					uploadImage(mBitmap, mimeTypeParts[1]);
				}
				catch (IOException e1)
				{
					// Open or decode failures are only logged; nothing is uploaded.
					Log.e("Exception", e1.getMessage(), e1);
				}
			}
			else if (requestCode == CAMERA_WITH_DATA)
			{
				// With no output URI given to the camera, the result carries a small bitmap in the
				// "data" extra.
				mBitmap = (Bitmap) data.getParcelableExtra("data");
				Bitmap photo = ThumbnailUtils.extractThumbnail(mBitmap, 200, 200);
				mBitmap.recycle();
				mBitmap = photo;
				mIvPortrait.setImageBitmap(mBitmap);

				// Camera shots are always uploaded with type "jpeg".
				uploadImage(mBitmap, "jpeg");
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the bitmap with its type and auth token; the dialog shown after posting is hidden by
	 * mRequestListener when the reply arrives.
	 */
	private void uploadImage(Bitmap bitmap, String mimeType)
	{
		UploadImageInfo info = new UploadImageInfo();
		info.setImgType(mimeType);
		info.img = bitmap;
		info.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
		UploadImageRequest request = new UploadImageRequest(this);
		request.setEntityInfo(info);
		request.setOnRequestResult(mRequestListener);
		request.doPost();

		showLocaingDialog("正在上传...");
	}

	private void requestPersonalSigned()
	{
		if (!mHasRequestPersonalSigned)
		{
			mHasRequestPersonalSigned = true;
			PersonalSignRequest request = new PersonalSignRequest(this);
			PersonalSignRequestInfo requestInfo = new PersonalSignRequestInfo();
			requestInfo.setAuth(ShareSaveData.getsInstance().getString("auth", ""));
			request.setEntityInfo(requestInfo);
			request.setOnRequestResult(mRequestListener);
			request.doPost();
		}

	}

	/**
	 * Only the account and signature rows have values; every other row shows an empty string.
	 */
	private String getItemValue(int resId)
	{
		String strValue = "";
		switch (resId)
		{
			case R.string.account:
				strValue = ShareSaveData.getsInstance().getString("mb", "");
				break;
			case R.string.personal_signed:
				strValue = ShareSaveData.getsInstance().getString("personal_signed", "");
				// An empty signature asks the server for it; the reply is stored under the same
				// key and the list redrawn.
				if (TextUtils.isEmpty(strValue))
				{
					requestPersonalSigned();
				}
				break;
			default:
				break;
		}
		return strValue;
	}

}
