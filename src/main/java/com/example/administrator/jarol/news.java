/*
 * Shows an article whose HTML and title come from the intent extras "new" and "biaoti". The HTML
 * is converted on a background thread because its ImageGetter downloads each image from its URL;
 * the result is posted back through the handler to set the text.
 */
package com.example.administrator.jarol;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import java.net.URL;
import java.util.List;
import java.util.Map;

public class news extends Activity {
    TextView newsBody;
    TextView biaoti;
    private List<Map<String, Object>> list;
    private Handler handler = new Handler();
    String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news);

        newsBody=(TextView)findViewById(R.id.news);
        biaoti=(TextView)findViewById(R.id.biaoti) ;
        Bundle bundle =getIntent().getExtras();
        final String html =bundle.getString("new");
        String title=bundle.getString("biaoti");
        biaoti.setText(title);

        new Thread(new Runnable() {
            public void run()
            {
                // The conversion calls imgGetter for each image tag.
                final Spanned text = Html.fromHtml(html,imgGetter,null);
                handler.post(new Runnable() {
                    public void run() {
                        newsBody.setText(text);
                    }
                });
            }
        }).start();

    }



    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            try {
                URL url = new URL(source);
                drawable = Drawable.createFromStream(url.openStream(), "img");
            } catch (Exception e) {
                // Unreadable or failed images return null and are skipped.
                return null;
            }
            if (drawable == null) {
                return null;
            }

            int screenWidth = news.this.getWindowManager().getDefaultDisplay()
                    .getWidth();
            int screenHeight = news.this.getWindowManager().getDefaultDisplay()
                    .getHeight();

            //按屏幕宽度等比缩放
            int imgWidth = screenWidth;
            // Scales to screen width keeping the aspect ratio. Example: width 1080 and a 500x250
            // image give 1080x540; a non-positive intrinsic width keeps the intrinsic height.
            int imgHeight = drawable.getIntrinsicWidth() > 0
                    ? imgWidth * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()
                    : drawable.getIntrinsicHeight();

            drawable.setBounds(0, 0, imgWidth, imgHeight);
            return drawable;
        }
    };







    /**
     * Takes a View so it can serve as a click handler; it just closes the activity.
     */
    public void back(View v){

        finish();
    }
}
