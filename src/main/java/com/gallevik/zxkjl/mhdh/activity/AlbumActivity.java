/*
 * Lets the user tick photos from the device's image store in a grid and hands them to the shared
 * selection in Bimp.tempSelectBitmap. initData reads every image path, newest first, into
 * pathList; taps toggle paths in selectedList, and a new tick is refused once selectedList plus
 * the photos already in Bimp reaches PublicWay.num. Only the finish button decodes the ticked
 * files and appends them to Bimp, while going back discards the ticks. After each tap the counter
 * and the grid's dots are redrawn from selectedList.
 */
package com.gallevik.zxkjl.mhdh.activity;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallevik.zxkjl.mhdh.R;
import com.gallevik.zxkjl.mhdh.util.Bimp;
import com.gallevik.zxkjl.mhdh.util.ImageItem;
import com.gallevik.zxkjl.mhdh.util.PublicWay;
import com.gallevik.zxkjl.mhdh.utils.MyApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: the phone's photos in a grid. The photos ticked here are added to Bimp.tempSelectBitmap,
 * so that with those already chosen there are at most PublicWay.num; the return form shows them
 * when it comes back.
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    /** Longest side, in pixels, of the bitmaps kept for the chosen photos. */
    private static final int PHOTO_SIZE = 400;
    /** Longest side, in pixels, of the grid thumbnails. */
    private static final int THUMB_SIZE = 200;
    private TextView tv_album_finish;
    /**
     * Every image path from the store, in the grid's order; grid positions index into it.
     */
    private List<String> pathList;
    /**
     * Paths ticked in this visit only; nothing is written to Bimp until finish is pressed.
     */
    private List<String> selectedList;
    private AlbumAdapter albumAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        PushAgent.getInstance(this).onAppStart();
        MyApplication.getInstance().addActivity(this);
        initView();
        initData();
    }

    private void initView() {
        ImageView iv_back_album = (ImageView) findViewById(R.id.iv_back_album);
        iv_back_album.setOnClickListener(this);
        tv_album_finish = (TextView) findViewById(R.id.tv_album_finish);
        tv_album_finish.setOnClickListener(this);
        GridView gv_album = (GridView) findViewById(R.id.gv_album);
        pathList = new ArrayList<>();
        selectedList = new ArrayList<>();
        albumAdapter = new AlbumAdapter();
        gv_album.setAdapter(albumAdapter);
        gv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pathList.get(position);
                // A tick can always be removed, but a new one is refused once ticked plus already
                // chosen reaches PublicWay.num. Say num were 9 with 3 already in Bimp: the seventh
                // tick here is refused with a toast, since 6 + 3 >= 9.
                if (selectedList.contains(path)) {
                    selectedList.remove(path);
                } else if (selectedList.size() + Bimp.tempSelectBitmap.size() >= PublicWay.num) {
                    Toast.makeText(AlbumActivity.this, "最多选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
                } else {
                    selectedList.add(path);
                }
                showCount();
                albumAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {
        // Newest photos first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped, so pathList holds only non-null paths.
                if (path != null) {
                    pathList.add(path);
                }
            }
            cursor.close();
        }
        if (pathList.size() == 0) {
            Toast.makeText(this, "相册中没有图片", Toast.LENGTH_SHORT).show();
        }
        albumAdapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        // Counts ticked plus already chosen, e.g. "完成(4/9)" with one photo in Bimp and three
        // ticked here when num is 9.
        tv_album_finish.setText("完成(" + (selectedList.size() + Bimp.tempSelectBitmap.size()) + "/" + PublicWay.num + ")");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("相册页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("相册页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_album:
                finish();
                break;
            case R.id.tv_album_finish:
                for (String path : selectedList) {
                    // Files that fail to decode are left out without a message, so Bimp may gain
                    // fewer photos than were ticked.
                    Bitmap bitmap = decodeBitmap(path, PHOTO_SIZE);
                    if (bitmap != null) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImagePath(path);
                        imageItem.setBitmap(bitmap);
                        Bimp.tempSelectBitmap.add(imageItem);
                    }
                }
                finish();
                break;
        }
    }

    /**
     * Decodes the file scaled down by a power of two until its longest side is at most size.
     */
    private static Bitmap decodeBitmap(String path, int size) {
        // The first pass reads only the dimensions. For 3000×4000 with size 400, 4000 is divided
        // by 2, 4 and 8 (500 still too big) and then 16 gives 250, so the image is decoded at a
        // sixteenth of each side. If the bounds cannot be read, both sizes are -1, sample stays 1
        // and decodeFile returns null.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public String getItem(int position) {
            return pathList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(AlbumActivity.this, R.layout.album_item, null);
                viewHolder.iv_album_item = (ImageView) convertView.findViewById(R.id.iv_album_item);
                viewHolder.iv_album_select = (ImageView) convertView.findViewById(R.id.iv_album_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String path = pathList.get(position);
            // Each bind decodes the thumbnail from the file again at THUMB_SIZE.
            viewHolder.iv_album_item.setImageBitmap(decodeBitmap(path, THUMB_SIZE));
            // The dot reflects only this visit's ticks, not photos already in Bimp.
            if (selectedList.contains(path)) {
                viewHolder.iv_album_select.setImageResource(R.drawable.dot_on);
            } else {
                viewHolder.iv_album_select.setImageResource(R.drawable.dot_off);
            }
            return convertView;
        }

        class ViewHolder {
            private ImageView iv_album_item;
            private ImageView iv_album_select;
        }
    }
}
