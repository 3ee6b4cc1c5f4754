/*
 * Reports analytics events. setAllEventHapped forwards a context and event id straight to
 * MobclickAgent.onEvent, and getIntance lazily creates a shared instance that the static method
 * never needs.
 */
package Common.Umen;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengEventManager {
    private static UmengEventManager intance;
    public static UmengEventManager getIntance() {

        if(intance==null)
        {
            intance=new UmengEventManager();
        }
        return intance;
    }
    /** 上报友盟统计事件
     * @param context
     * @param eventId*/
    public static void setAllEventHapped(Context context, String eventId)
    {
        MobclickAgent. onEvent(context, eventId);
    }

}
