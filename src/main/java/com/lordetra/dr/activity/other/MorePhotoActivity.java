/*
 * Shows a grid of images whose URLs come from a string-array intent extra, and opens
 * PhotoInfoActivity for the tapped image. The inner MyAdapter reads the same pics array that
 * onInitVariable stores, treating a null array as an empty grid.
 */
package com.lordetra.dr.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.post.PhotoInfoActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.ui.view.MyGridView;

/**
 * 显示多张图片
 */
public class MorePhotoActivity extends BaseActivity {


    @Override
    protected void onInitVariable() {
        pics = getIntent().getStringArrayExtra(KEY_PICS);
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setContentView(R.layout.act_morephoto);
        myGridView = (MyGridView) findViewById(R.id.gv_pics);
        myGridView.setAdapter(new MyAdapter());
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position beyond the array; with three URLs only positions 0 to
                // 2 start the detail screen, which gets the URL and a key_type of 1.
                if(position<pics.length) {
                    Intent intent=new Intent(MorePhotoActivity.this, PhotoInfoActivity.class);
                    intent.putExtra("key_pic_url",pics[position]);
                    intent.putExtra("key_type",1);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onEvent() {

    }

    //变量
    private String[] pics;
    public static final String KEY_PICS="pics";

    //View
    private MyGridView myGridView;


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A missing extra leaves pics null, which yields zero cells, so the grid asks for no
            // items or views.
            return pics==null?0:pics.length;
        }

        @Override
        public String getItem(int position) {
            return pics[position];
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handler uses position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled cell's Holder from its tag and inflates a new cell only when none
            // is passed in, so findViewById runs once per cell.
            Holder holder=null;
            if(convertView==null){
                holder=new Holder();
                convertView=LayoutInflater.from(MorePhotoActivity.this).inflate(R.layout.post_grid_img_item,null);
                holder.imageView=(ImageView)convertView.findViewById(R.id.iv_img);
                convertView.setTag(holder);
            }else{
                holder=(Holder)convertView.getTag();
            }
            ImageManager.loadImage(MorePhotoActivity.this,pics[position],holder.imageView,R.mipmap.default_img_small);
            return convertView;
        }

        class Holder{
            ImageView imageView;

        }
    }
}
