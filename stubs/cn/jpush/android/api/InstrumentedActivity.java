// Stand-in for the JPush push SDK's InstrumentedActivity: a plain Activity, the SDK's usage
// statistics hooks are not rebuilt.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
