/*
 * Screen of fifteen text views, each opening its own fixed video address when tapped. Every click
 * handler passes a literal address string to openLink, which hands it to whichever app handles
 * viewing that kind of URI.
 */
package com.alvania.simplifylife.pro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

public class VideoLinks extends Activity {


    /**
     * Fires an implicit ACTION_VIEW intent for the parsed URI and lets the system choose the app;
     * startActivity throws ActivityNotFoundException when no installed app can handle it.
     */
    public void openLink(String urlStr){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( urlStr));
        startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must define textView1 through textView15: findViewById returns null for a
        // missing id, and the matching setOnClickListener call would then throw.
        setContentView(R.layout.video_links);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        TextView textView3 = (TextView) findViewById(R.id.textView3);
        TextView textView4 = (TextView) findViewById(R.id.textView4);
        TextView textView5 = (TextView) findViewById(R.id.textView5);
        TextView textView6 = (TextView) findViewById(R.id.textView6);
        TextView textView7 = (TextView) findViewById(R.id.textView7);
        TextView textView8 = (TextView) findViewById(R.id.textView8);
        TextView textView9 = (TextView) findViewById(R.id.textView9);
        TextView textView10 = (TextView) findViewById(R.id.textView10);
        TextView textView11 = (TextView) findViewById(R.id.textView11);
        TextView textView12 = (TextView) findViewById(R.id.textView12);
        TextView textView13 = (TextView) findViewById(R.id.textView13);
        TextView textView14 = (TextView) findViewById(R.id.textView14);
        TextView textView15 = (TextView) findViewById(R.id.textView15);

        // Each view is bound to exactly one address, so adding, removing or reordering a video
        // means changing both the layout's view ids and the matching handler here.
        textView1.setOnClickListener( view ->
                openLink("https://youtu.be/ZNtcZjlorq8")
        );
        textView2.setOnClickListener( view ->
                openLink("https://youtu.be/0L5Rrltujn4")
        );
        textView3.setOnClickListener( view ->
                openLink("https://youtu.be/6wsBgDiPico")
        );
        textView4.setOnClickListener( view ->
                openLink("https://youtu.be/O4PQjCMiaLc")
        );
        textView5.setOnClickListener( view ->
                openLink("https://youtu.be/uygzkIxfmy4")
        );
        textView6.setOnClickListener( view ->
                openLink("https://youtu.be/knaBzq0vdLE")
        );
        // This address uses the long watch form rather than the short form; both are parsed and
        // opened the same way.
        textView7.setOnClickListener( view ->
                openLink("https://www.youtube.com/watch?v=E7PeWVXozaA")
        );
        textView8.setOnClickListener( view ->
                openLink("https://youtu.be/WbYquUsIUlE")
        );
        textView9.setOnClickListener( view ->
                openLink("https://youtu.be/3l__el-FSVI")
        );
        textView10.setOnClickListener( view ->
                openLink("https://youtu.be/PK_c1zBBWYc")
        );
        textView11.setOnClickListener( view ->
                openLink("https://youtu.be/uB83-YbNoBc")
        );
        textView12.setOnClickListener( view ->
                openLink("https://youtu.be/v26nFP7M3Kc")
        );
        textView13.setOnClickListener( view ->
                openLink("https://youtu.be/KmkBMDKtrJc")
        );
        textView14.setOnClickListener( view ->
                openLink("https://youtu.be/v2j5gScoRUw")
        );
        textView15.setOnClickListener( view ->
                openLink("https://youtu.be/ToR6zaCjjDk")
        );
    }
}
