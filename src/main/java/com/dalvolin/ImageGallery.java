/*
 * Full-screen image viewer started with a '##'-separated list of image paths or URLs in the
 * "files" extra. Relative entries are prefixed with the domain_root string, and the resulting list
 * feeds a swipeable GalleryViewPager. A horizontal strip of thumbnails sits below the pager, and
 * each thumbnail loads on its own background thread. selNo links the two views: tapping a
 * thumbnail moves the pager, and a page change highlights and scrolls to the matching thumbnail,
 * with the counter shown as position/total.
 */
package com.dalvolin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvolin.common.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

public class ImageGallery extends BaseActivity {
    int autoIncreaseKey = 0;
    /**
     * Replaced in onCreate by the number of parsed entries; it sizes ivs and bounds every
     * thumbnail loop.
     */
    int MAXIMAGE = 10;
    /**
     * -1 means nothing is selected yet; otherwise it is the zero-based index shared by the
     * highlighted thumbnail and the pager.
     */
    int selNo = -1;
    int savePos = 0;
    /**
     * Indexed like filenames; each view's tag is "ids_" plus its index, which getSelNo parses
     * back.
     */
    ImageView[] ivs = null;
    ArrayList<String> filenames = null;
    String domain_root = "";
    int gridStatus = 0;
    HorizontalScrollView scrollDiv = null;
    LinearLayout imageDiv;
    int[] nophotos = null;
    String[] namephotos = null;
    String bucketId = "0";
    String imageGubun;

    GalleryViewPager mViewPager;
    GridView gv = null;
    TextView txtTotal = null;
    RelativeLayout backgroundDiv;
    boolean hideMenu = false;

    static final int MSG_UPLOADEND = 1;

    int imgWidth;
    int imgHeight;
    int imgBorder;
    int thumWidth;
    int thumHeight;
    int thumBorder;

    private Context mContext;

    /**
     * Static reference set to the latest instance in onCreate and used here as the Toast context.
     */
    static Activity webThis;

    /**
     * For MSG_UPLOADEND, an arg1 of 1 dismisses the progress dialog and closes through
     * returnActivity, while any other arg1 is only logged.
     */
    Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOADEND) {
                Log.d("EMEYE", "save:");
                if (msg.arg1 == 1) {
                    Log.d("EMEYE", "성공");
                    stopDialog();
                    returnActivity();
                } else {
                    Log.d("EMEYE", "실패");
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imagegallery);

        mContext = this;

        webThis = this;
        domain_root = getResources().getString(R.string.domain_root);

        // Thumbnail size and border are pixel dimension resources, read before the strip and the
        // loader threads use them.
        imgWidth = this.getResources().getDimensionPixelSize(R.dimen.activity_galleryimage_imagewidth);
        imgHeight = this.getResources().getDimensionPixelSize(R.dimen.activity_galleryimage_imageheight);
        imgBorder = this.getResources().getDimensionPixelSize(R.dimen.activity_galleryimage_imageborder);

        Intent intent = getIntent();
        String sImages = intent.getStringExtra("files");

        // A missing extra, or the literal text "null", is treated as having no images.
        if (sImages == null || sImages.equals("null")) {
            sImages = "";
        }

        filenames = new ArrayList<String>();
        // For example "a.jpg##b.jpg" yields domain_root+"a.jpg" and domain_root+"b.jpg"; entries
        // starting with "http" are kept as they are, and empty pieces are skipped.
        String arrImage[] = sImages.split("##");

        for (int i = 0; i < arrImage.length; i++) {
            if (arrImage[i].equals(""))
                continue;

            if (!arrImage[i].startsWith("http")) {
                filenames.add(domain_root + arrImage[i]);
            } else {
                filenames.add(arrImage[i]);
            }

        }

        MAXIMAGE = filenames.size();
        // finish only schedules the close, so the rest of onCreate still runs, here with an empty
        // list and no thumbnails.
        if (MAXIMAGE <= 0) {
            Toast.makeText(webThis, getResources().getString(R.string.imagegallery_error_nophoto), Toast.LENGTH_SHORT).show();
            finish();
        }

        // ** Header
        ImageView btnClose = (ImageView) findViewById(R.id.btnImageClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtTotal = (TextView) findViewById(R.id.lblTotal);
        txtTotal.setText("1/" + MAXIMAGE);

        backgroundDiv = (RelativeLayout) findViewById(R.id.backgroundDiv);


        UrlPagerAdapter adapter = new UrlPagerAdapter(this, filenames);
        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);

        // Keeps up to three pages on each side of the current one alive, so nearby swipes do not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnItemClickListener(new GalleryViewPager.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                Log.d("EMEYE", "onItemClicked Event");
                // hideMenu records whether the strip is hidden; each tap flips it, either fading
                // out the background and removing the strip or restoring both.
                if (hideMenu) {
                    backgroundDiv.setAlpha(1.0f);
                    imageDiv.setVisibility(View.VISIBLE);
                } else {
                    backgroundDiv.setAlpha(0.0f);
                    imageDiv.setVisibility(View.GONE);
                }

                hideMenu = !hideMenu;
            }
        });

        // A swipe reports its new page here, and nextSelImage then highlights that thumbnail and
        // scrolls to it.
        adapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                selNo = currentPosition;
                nextSelImage();
            }
        });

        // ** 하단 이미지섬네일
        scrollDiv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
        imageDiv = (LinearLayout) findViewById(R.id.imageDiv);
        // The strip's alpha is parsed from a string resource, so that resource must hold a number.
        float alpha = Float.parseFloat(getResources().getString(R.string.activity_galleryimage_alpha));
        imageDiv.setAlpha(alpha);

        imageDiv.removeAllViews();
        // Every thumbnail is fixed at the image dimensions, with 5 px side margins and 10 px top
        // and bottom margins.
        LinearLayout.LayoutParams lp3 = 
                new LinearLayout.LayoutParams(imgWidth, imgHeight);
        lp3.setMargins(5, 10, 5, 10);

        LinearLayout.LayoutParams lp4 = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams lp2 = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER;
        lp2.leftMargin = 3;
        lp2.bottomMargin = 8;

        ivs = new ImageView[MAXIMAGE];

        for (int i = 0; i < MAXIMAGE; i++) {

            LinearLayout ila = new LinearLayout(this);
            ila.setOrientation(LinearLayout.VERTICAL);

            ivs[i] = new ImageView(this);
            // The placeholder stays until the loader thread replaces it, and it remains in place
            // if loading fails.
            ivs[i].setImageResource(R.drawable.nophoto);
            ivs[i].setTag("ids_" + i);

            // One thread is started per image, so all thumbnails load in parallel and finish in
            // any order.
            ImageRoadThread thread = new ImageRoadThread(filenames.get(i), ivs[i]);
            thread.start();

            ivs[i].setPadding(imgBorder, imgBorder, imgBorder, imgBorder);
            ivs[i].setBackgroundColor(Color.GRAY);

            ivs[i].setOnClickListener(imageClick);

            ila.addView(ivs[i], lp3);
            imageDiv.addView(ila, lp4);
        }
    }

    /**
     * Shows a one-based position over the total; for example selNo 2 with 5 images gives "3/5".
     */
    void SetTotal() {
        txtTotal.setText((selNo + 1) + "/" + MAXIMAGE);
    }

    View.OnClickListener imageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = getSelNo(v);
            Log.d("EMEYE", "ID : " + id);
            // The old highlight must be cleared before selNo changes, because clearSelImage
            // locates it by the current selNo.
            clearSelImage();
            selNo = id;
            v.setBackgroundColor(Color.RED);
            SetTotal();

            mViewPager.setCurrentItem(id);
        }
    };

    /**
     * Recovers the index from the tag, for example "ids_3" gives 3; it works only on views tagged
     * in onCreate.
     */
    private int getSelNo(View v) {
        String id = (String) v.getTag();
        return Integer.parseInt(id.replace("ids_", ""));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }
        }

        // Returning false reports every key as unhandled, even after Back has already called
        // finish.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_imagegallery, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The select item is consumed without any action, cancel closes the screen, and all
            // other items go to the superclass.
            case R.id.action_imageselect:
                break;
            case R.id.action_cancel:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Sets RESULT_FIRST_USER with an empty "files" extra before closing; mHandler is its only
     * caller.
     */
    public void returnActivity() {
        Intent intent = new Intent();
        String nofiles = "";

        intent.putExtra("files", nofiles);
        setResult(RESULT_FIRST_USER, intent);

        finish();
    }

    ProgressDialog progressDialog;

    /**
     * Must run before startDialog or stopDialog, which use progressDialog directly; the bar's
     * maximum is the image count.
     */
    private void initDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(MAXIMAGE);
        progressDialog.setProgress(0);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        progressDialog.setMessage("저장 중입니다. 잠시만 기다려주세요.");
    }

    private void startDialog() {
        progressDialog.show();

    }

    private void stopDialog() {
        progressDialog.dismiss();
    }


    /**
     * Resets only the first thumbnail whose tag index equals selNo to gray, and does nothing when
     * there is no selection.
     */
    public void clearSelImage() {
        if (selNo == -1)
            return;

        for (int i = 0; i < MAXIMAGE; i++) {
            if (getSelNo(ivs[i]) == selNo) {
                ivs[i].setBackgroundColor(Color.GRAY);
                return;
            }
        }
    }

    public void nextSelImage() {
        SetTotal();

        // With no selection yet, the first thumbnail's index, 0, is used.
        if (selNo == -1) {
            selNo = getSelNo(ivs[0]);
        }

        // Pulls an index one past the end back to the last image; for example selNo 5 with 5
        // images becomes 4.
        if (selNo >= MAXIMAGE) {
            selNo -= 1;
        }

        for (int i = 0; i < MAXIMAGE; i++) {
            if (getSelNo(ivs[i]) == selNo) {
                ivs[i].setBackgroundColor(Color.RED);
                // Aims to leave one thumbnail-plus-border width to the left of the selected cell;
                // for example a cell left of 600 with width 100 and border 4 scrolls to 496.
                int toWidth = (((View) ivs[i].getParent()).getLeft()) - (imgWidth + imgBorder);
                scrollDiv.smoothScrollTo(toWidth, 0);
            } else {
                ivs[i].setBackgroundColor(Color.GRAY);
            }
        }
    }


    /**
     * Loads one thumbnail off the UI thread, scales it to imgWidth by imgHeight, and hands the
     * bitmap back to its ImageView.
     */
    class ImageRoadThread extends Thread {
        String urlStr;
        ImageView img;
        Bitmap bitmap;
        Bitmap resized;

        public ImageRoadThread() {
        }

        public ImageRoadThread(String urlStr, ImageView img) {
            this.urlStr = urlStr;
            this.img = img;
        }

        @Override
        public void run() {
            try {
                // use the server thumbnail when available, otherwise the original image
                URL myFileUrl = new URL(urlStr + "__THUM");
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                // This connection only supplies a status code, and any status other than 200
                // switches to the original URL; openStream below makes a second request for the
                // body.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    myFileUrl = new URL(urlStr);
                }
                conn.disconnect();

                InputStream is = myFileUrl.openStream();
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                // decodeStream returns null for undecodable data, and scaling null then throws, so
                // the catch logs it and the placeholder stays.
                resized = Bitmap.createScaledBitmap(bitmap, imgWidth, imgHeight, true);

                // Views may only be changed on the UI thread, so the scaled bitmap is posted
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        img.setImageBitmap(resized);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
