/*
 * Sends Google Analytics hits for a context. Each call obtains a fresh Tracker configured from the
 * global_tracker XML resource, sends one screen-view or event hit, and echoes the values to
 * standard output. The stored context is used only to reach the GoogleAnalytics instance.
 */
package hk.com.zenvarel;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackerHelper {
    Context context;
    public TrackerHelper(Context c)
    {
        context=c;
    }
    public void  Send(String str)
    {

        Tracker t = GoogleAnalytics.getInstance(this.context).newTracker(R.xml.global_tracker);
        // The screen name is set on the tracker before send so the view hit carries it.
        t.setScreenName(str);
        t.send(new HitBuilders.AppViewBuilder().build());
        System.out.println("*******TR**********"+str);


    }

    /**
     * Action comes before category in the parameters, unlike the builder calls, so callers must
     * pass them in that order.
     */
    public void SendEvent( String action,String cat,String lab)
    {

        Tracker mTracker = GoogleAnalytics.getInstance(this.context).newTracker(R.xml.global_tracker);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(cat)
                .setAction(action)
                .setLabel(lab)
                .build());
        System.out.println("*******TR****event******"+cat+","+action+","+lab);
    }
    /**
     * Works like the three-argument form but also attaches a numeric value to the event.
     */
    public void SendEvent( String action,String cat,String lab,long value)
    {

        Tracker mTracker = GoogleAnalytics.getInstance(this.context).newTracker(R.xml.global_tracker);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(cat)
                .setAction(action)
                .setLabel(lab)
                .setValue(value)
                .build());
        System.out.println("*******TR****event******"+cat+","+action+","+lab+","+value);
    }
}
