/*
 * Turns ImageGallery into a picker that opens on the page named by the "startPos" extra and, on
 * the select action, returns the shown file to the caller and closes.
 */
package com.dalvolin;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * ImageGallery opened at "startPos" whose select action returns the picture on screen in
 * "files".
 */
public class ImageSelect extends ImageGallery {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String startPos = getIntent().getStringExtra("startPos");
        if (startPos != null && !startPos.equals("")) {
            // startPos must hold a decimal integer; for example "3" opens the fourth picture.
            mViewPager.setCurrentItem(Integer.parseInt(startPos));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_imageselect) {
            return super.onOptionsItemSelected(item);
        }
        // Every occurrence of domain_root is stripped from the stored name before it is returned.
        String file = filenames.get(mViewPager.getCurrentItem()).replace(domain_root, "");
        setResult(RESULT_FIRST_USER, new Intent().putExtra("files", file));
        finish();
        return true;
    }
}
