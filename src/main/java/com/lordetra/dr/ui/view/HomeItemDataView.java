/*
 * Shows four counters for a home feed item, filled from either a WorkFragmentAdapterData or a
 * ForumBean. The two overloads use the same logic. For each counter, an artificial value is
 * preferred whenever it is non-empty and not "0"; otherwise the plain count is shown, and "0" is
 * shown when that is empty too. A null bean leaves the current texts unchanged.
 */
package com.lordetra.dr.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordetra.dr.R;
import com.lordetra.dr.bean.ForumBean;
import com.lordetra.dr.bean.WorkFragmentAdapterData;

public class HomeItemDataView extends LinearLayout {
    /**
     * These are bound once in initView, and setData assumes the layout contains all four ids.
     */
    private TextView tvPraise, tvFavorite, tvLove, tvShare;

    public HomeItemDataView(Context context) {
        super(context);
        initView();
    }

    public HomeItemDataView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_item_data, this);
        tvPraise = (TextView) findViewById(R.id.tv_praise); //赞
        tvFavorite = (TextView) findViewById(R.id.tv_favorite); //收藏
        tvLove = (TextView) findViewById(R.id.tv_love); //喜欢
        tvShare = (TextView) findViewById(R.id.tv_share); //分享
    }

    public void setData(WorkFragmentAdapterData data) {
        if (data != null) {
            //赞
            if (TextUtils.isEmpty(data.getArtificial_num_play()) || data.getArtificial_num_play().equals("0")) {
                if (!TextUtils.isEmpty(data.getNum_play())) {
                    tvPraise.setText(data.getNum_play());
                } else {
                    tvPraise.setText("0");
                }
            } else {
                tvPraise.setText(data.getArtificial_num_play());
            }
            //收藏
            if (TextUtils.isEmpty(data.getArtificial_num_collection()) || data.getArtificial_num_collection().equals("0")) {
                if (!TextUtils.isEmpty(data.getNum_collection())) {
                    tvFavorite.setText(data.getNum_collection());
                } else {
                    tvFavorite.setText("0");
                }
            } else {
                tvFavorite.setText(data.getArtificial_num_collection());
            }
            //喜欢
            if (TextUtils.isEmpty(data.getArtificial_num_pre()) || data.getArtificial_num_pre().equals("0")) {
                if (!TextUtils.isEmpty(data.getNum_pre())) {
                    tvLove.setText(data.getNum_pre());
                } else {
                    tvLove.setText("0");
                }
            } else {
                tvLove.setText(data.getArtificial_num_pre());
            }
            //分享
            if (TextUtils.isEmpty(data.getArtificial_num_forward()) || data.getArtificial_num_forward().equals("0")) {
                if (!TextUtils.isEmpty(data.getNum_forward())) {
                    tvShare.setText(data.getNum_forward());
                } else {
                    tvShare.setText("0");
                }
            } else {
                tvShare.setText(data.getArtificial_num_forward());
            }
        }
    }

    /**
     * Same logic as the overload above, for ForumBean. A change to the fallback rule has to be
     * made in both methods.
     */
    public void setData(ForumBean data) {
        if (data != null) {
            //赞
            if (TextUtils.isEmpty(data.getArtificial_num_play()) || data.getArtificial_num_play().equals("0")) {
                if (!TextUtils.isEmpty(data.getNum_play())) {
                    tvPraise.setText(data.getNum_play());
                } else {
                    tvPraise.setText("0");
                }
            } else {
                tvPraise.setText(data.getArtificial_num_play());
            }
            //收藏
            if (TextUtils.isEmpty(data.getArtificial_num_collection()) || data.getArtificial_num_collection().equals("0")) {
                if (!TextUtils.isEmpty(data.getNum_collection())) {
                    tvFavorite.setText(data.getNum_collection());
                } else {
                    tvFavorite.setText("0");
                }
            } else {
                tvFavorite.setText(data.getArtificial_num_collection());
            }
            //喜欢
            if (TextUtils.isEmpty(data.getArtificial_num_pre()) || data.getArtificial_num_pre().equals("0")) {
                if (!TextUtils.isEmpty(data.getNum_pre())) {
                    tvLove.setText(data.getNum_pre());
                } else {
                    tvLove.setText("0");
                }
            } else {
                tvLove.setText(data.getArtificial_num_pre());
            }
            //分享
            if (TextUtils.isEmpty(data.getArtificial_num_forward()) || data.getArtificial_num_forward().equals("0")) {
                if (!TextUtils.isEmpty(data.getNum_forward())) {
                    tvShare.setText(data.getNum_forward());
                } else {
                    tvShare.setText("0");
                }
            } else {
                tvShare.setText(data.getArtificial_num_forward());
            }
        }
    }
}
