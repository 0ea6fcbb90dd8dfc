/*
 * Shows one ad screen. On creation it posts a fixed appname form field on a background AsyncTask,
 * then parses the JSON array reply on the main thread and styles the screen from the first object
 * only. That object supplies the image, the link, the colours, the button title and the font, and
 * its adsid is saved to the gongbak_prfs preferences. A tap on the image or on either button
 * stores that adsid as adsid_click and then opens the link in a viewer. The task is kept in a
 * field so onDestroy can cancel it.
 */
package com.quaravio.gongbak0100;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyActivity extends AppCompatActivity {

    /**
     * Endpoint posted to by selectPushInfo. The reply is parsed as a JSON array of flat objects.
     */
    String QuaraVioUrl = "http://www.adserver.example/db/adslistmulti.php";
    String TAG = "NotifyActivity";
    /**
     * imgUrl, linkUrl and bgColor are filled from the first reply object in onPostExecute. The
     * click listeners read linkUrl at tap time, not when they are created.
     */
    String imgUrl;
    String linkUrl;
    String bgColor;
    Button btnClose;

    int[] rgbColor ;
    /**
     * The value is copied once when the instance is built, so later changes to
     * MainActivity.isKorean do not reach this screen.
     */
    boolean isKorean = MainActivity.isKorean;

    SharedPreferences sharedPreferences;
    /**
     * One shared editor writes adsid after loading and adsid_click on each tap. Each commit writes
     * synchronously.
     */
    SharedPreferences.Editor editor;
    /**
     * Assigned by selectPushInfo, which onCreate always calls, so onDestroy finds it set.
     */
    NetworkTask networkTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notify);

        sharedPreferences = getSharedPreferences("gongbak_prfs", Activity.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        btnClose = findViewById(R.id.btnClose);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request starts after btnClose is wired, so the screen can be closed while the ad is
        // still loading.
        selectPushInfo();
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts a running request, and AsyncTask then skips onPostExecute, so a
        // destroyed activity's views are never styled.
        networkTask.cancel(true);
        super.onDestroy();
    }

    public void selectPushInfo(){
        ContentValues contentValues = new ContentValues();
        // appname=0100_A is the only form field the server receives.
        contentValues.put("appname", "0100_A");
        networkTask = new NetworkTask(QuaraVioUrl, contentValues);
        networkTask.execute();
    }

    /**
     * The inner class posts the request off the main thread in doInBackground and handles the
     * reply in onPostExecute on the main thread. It reaches the activity's views and fields
     * directly.
     */
    public class NetworkTask extends AsyncTask<Void, Void, String > {

        private String url;
        private ContentValues values;

        public NetworkTask(String url, ContentValues values){

            this.url = url;
            this.values = values;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestHttpURLConnection requestHttpURLConnection = new RequestHttpURLConnection();
            // RequestHttpURLConnection returns null on a non-200 status or on an I/O failure, and
            // onPostExecute checks for that before parsing.
            return requestHttpURLConnection.request(url, values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "onPostExecute: " + s);

            try {


                // Each JSON object becomes a map of its keys to string values. Only index 0 is
                // read below.
                ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

                if(s!=null){
                JSONArray jsonArray = new JSONArray(s);

                for(int j = 0; j < jsonArray.length(); j++){
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    HashMap<String, String> hashMap = new HashMap<>();
                    for(Iterator iterator = jsonObject.keys(); iterator.hasNext();){
                        String key = iterator.next().toString();
                        // getString also turns numbers and JSON null into text, so a null field
                        // arrives as the string "null". That is why the checks below compare
                        // against "null".
                        String value = jsonObject.getString(key);

                        hashMap.put(key, value);
                    }

                    arrayList.add(hashMap);
                    Log.d(TAG, "onPostExecute kor: " + hashMap.get("kor") );

                    // These fields are reassigned on every pass, but always from element 0, so
                    // they always hold the first object's values whatever the array length.
                    if(isKorean == true){
                        imgUrl = arrayList.get(0).get("kor");
                    }else {
                        imgUrl = arrayList.get(0).get("en");
                    }
                    linkUrl = arrayList.get(0).get("link");

                    bgColor = arrayList.get(0).get("ads_bgColor");

                }

                    Log.d(TAG, "onPostExecute arrayList: " + arrayList);
                }
                // No ad data (e.g. the request failed)
                if (arrayList.isEmpty()) {
                    // Without this early return, the get(0) calls below would throw on a null
                    // reply or an empty array.
                    return;
                }
                final String adsid = arrayList.get(0).get("adsid");
                // Colour fields are comma-separated R,G,B text. For example, "255,128,0" splits
                // into three parts, which become Color.rgb(255, 128, 0) below.
                final String[] adsBgColor = arrayList.get(0).get("ads_bgColor").split(",");
                final String[] btnTitle_textColor = arrayList.get(0).get("btn_titColor").split(",");
                final String[] btnbgColor = arrayList.get(0).get("btn_bgColor").split(",");
                final String[] btnborderColor = arrayList.get(0).get("btn_borderColor").split(",");

                editor.putString("adsid", adsid);
                editor.commit();

                final String btnShow;
                if(isKorean ==true){//한글일  때
                btnShow = arrayList.get(0).get("btn_tit");
                }else { //영어일 때
                    btnShow = arrayList.get(0).get("btn_tit_en");
                }

                String btnTitFont = arrayList.get(0).get("btn_tit_font");
                String btnShowYN = arrayList.get(0).get("btn_show");


                // The FancyButton draws the rounded, bordered background, and CustomFontBtn
                // carries the visible title, its colour and its font.
                final FancyButton NotifyCustomBtn = findViewById(R.id.NotifyCustomBtn);
                final Button CustomFontBtn = findViewById(R.id.customFontbtn);

                // CustomFontBtn, NotifyCustomBtn and the image all share one click action: store
                // adsid as adsid_click, then open linkUrl.
                CustomFontBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Count0531 : ", "Btn 눌림 : " + adsid);
                        editor.putString("adsid_click", adsid);
                        editor.commit();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        startActivity(intent);
                    }
                });


                 // Any exception here, such as a colour with fewer than three parts or non-numeric
                 // text, skips the rest of the styling. The click listeners and the image below
                 // still run.
                 try {
                    // Half the height gives fully rounded ends. For example, a 120-pixel-tall
                    // button gets a radius of 60.
                    NotifyCustomBtn.setRadius(NotifyCustomBtn.getHeight() / 2);
                    NotifyCustomBtn.setBorderWidth(5);

                     // Only the exact value Y shows the button. Any other value hides it.
                     if(btnShowYN.equals("Y")){
                         NotifyCustomBtn.setVisibility(View.VISIBLE);
                         Log.d(TAG, "btnShow is exist");
                     }else {
                         Log.d(TAG, "btnShow is null");
                         NotifyCustomBtn.setVisibility(View.GONE);
                     }

                     // This check runs after the btn_show one, so an empty or "null" title hides
                     // the button even when btn_show is Y.
                     if("".equals(btnShow) || "null".equals(btnShow) || btnTitle_textColor[0].equals(null)){
                         NotifyCustomBtn.setVisibility(View.GONE);
                        Log.d(TAG, "btn_tit is null");
                    }else {
                         // The FancyButton's own label is blanked, so the title appears only on
                         // CustomFontBtn.
                         NotifyCustomBtn.setText("");
                        CustomFontBtn.setText(btnShow);
                        Log.d(TAG, "btn_tit is exist");
                    }

                     if("".equals(btnTitle_textColor[0]) || "null".equals(btnTitle_textColor[0]) || btnTitle_textColor[0].equals(null)){
                         Log.d(TAG, "textColor is null");
                    }else {
                         Log.d(TAG, "textColor is exist");
                         CustomFontBtn.setTextColor(Color.rgb(Integer.parseInt(btnTitle_textColor[0]), Integer.parseInt(btnTitle_textColor[1]), Integer.parseInt(btnTitle_textColor[2])));
                    }

                     if("".equals(btnborderColor[0]) || "null".equals(btnborderColor[0]) || btnTitle_textColor[0].equals(null)){
                         Log.d(TAG, "borderColor is null");
                        NotifyCustomBtn.setBorderColor(Color.TRANSPARENT);
                    }else {
                         Log.d(TAG, "borderColor is exist");
                        NotifyCustomBtn.setBorderColor(Color.rgb(Integer.parseInt(btnborderColor[0]), Integer.parseInt(btnborderColor[1]), Integer.parseInt(btnborderColor[2])));
                    }

                     // With no button background, the close button takes the title text colour.
                     // Otherwise it takes the button background colour.
                     if("".equals(btnbgColor[0]) || "null".equals(btnbgColor[0]) || btnTitle_textColor[0].equals(null)){
                         Log.d(TAG, "bgColor is null");
                        NotifyCustomBtn.setBackgroundColor(Color.TRANSPARENT);
                        btnClose.setTextColor(Color.rgb(Integer.parseInt(btnTitle_textColor[0]), Integer.parseInt(btnTitle_textColor[1]), Integer.parseInt(btnTitle_textColor[2])));
                    }else {
                         Log.d(TAG, "bgColor is exist");
                        NotifyCustomBtn.setBackgroundColor(Color.rgb(Integer.parseInt(btnbgColor[0]), Integer.parseInt(btnbgColor[1]), Integer.parseInt(btnbgColor[2])));
                        btnClose.setTextColor(Color.rgb(Integer.parseInt(btnbgColor[0]), Integer.parseInt(btnbgColor[1]), Integer.parseInt(btnbgColor[2])));
                    }

                    if("".equals(btnTitFont) || "null".equals(btnTitFont) || btnTitle_textColor[0].equals(null)){
                        Log.d(TAG, "tit_font is null");
                    }else {
                        Log.d(TAG, "tit_font is exist" + btnTitFont);
                        // B, R and L each select one of three bundled fonts. Any other value keeps
                        // the default typeface.
                        if(btnTitFont.equals("B")){
                            CustomFontBtn.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.applesdgothicneob)); // B 폰트
                        }else if(btnTitFont.equals("R")){
                            CustomFontBtn.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.applesdgothicneosb)); //R 폰트
                        }else if(btnTitFont.equals("L")){
                            CustomFontBtn.setTypeface(ResourcesCompat.getFont(getApplicationContext(), R.font.applesdgothicneor)); //L 폰트
                        }
                    }
                }catch (Exception e){
                    Log.d(TAG, "null 체크 오류 " + e.toString());
                }

                NotifyCustomBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Count0531 : ", "Btn 눌림 : " + adsid);
                        editor.putString("adsid_click", adsid);
                        editor.commit();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        startActivity(intent);
                    }
                });

                ImageView imageView = findViewById(R.id.notifyImg);
                // An empty or "null" first component leaves the image transparent and the status
                // bar untouched.
                if("".equals(adsBgColor[0]) || "null".equals(adsBgColor[0]) || adsBgColor[0].equals(null)){
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                    Log.d(TAG, "ads_bgColor is null");
                }else {
                    try {
                        Log.d(TAG, "ads_bgColor is exist");
                        imageView.setBackgroundColor(Color.rgb(Integer.parseInt(adsBgColor[0]), Integer.parseInt(adsBgColor[1]), Integer.parseInt(adsBgColor[2])));

                        View decor = getWindow().getDecorView();
                        // API 23 and above also sets the light-status-bar flag, which gives dark
                        // icons. API 21 and 22 get the colour only, and older versions keep the
                        // default.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // 23 버전 이상일 때
                            if(decor != null) {
                                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                getWindow().setStatusBarColor(Color.rgb(Integer.parseInt(adsBgColor[0]), Integer.parseInt(adsBgColor[1]), Integer.parseInt(adsBgColor[2])));
                            }
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // 21~22
                            getWindow().setStatusBarColor(Color.rgb(Integer.parseInt(adsBgColor[0]), Integer.parseInt(adsBgColor[1]), Integer.parseInt(adsBgColor[2])));
                        }
                    }catch (Exception e){
                        Log.d(TAG, "ads_bgColor 오류 " + e.toString());
                    }
                }
                // Glide loads asynchronously and scales the image to fit inside the view. imgUrl
                // is the kor or en field, chosen by isKorean.
                Glide.with(NotifyActivity.this).load(imgUrl).fitCenter().into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("Count0531 : ", "Img 눌림 : " + adsid);
                        editor.putString("adsid_click", adsid);
                        editor.commit();

                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        startActivity(intent);
                    }
                });

            } catch (JSONException e) {
                // A reply that is not a JSON array of objects lands here. All parsing happens
                // before any view changes, so the screen stays as it was inflated.
                e.printStackTrace();
            }
        }
    }
}
