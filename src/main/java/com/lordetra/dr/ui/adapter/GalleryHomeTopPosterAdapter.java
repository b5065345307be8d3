/*
 * Pages through home banner posters in a ViewPager, loading each poster image and opening either a
 * web page or a banner detail screen on tap. With more than one poster, it reports an effectively
 * endless page count and maps each page position back onto the list by remainder, so the pager can
 * keep scrolling. instantiateItem builds each page fresh and adds it to the pager, and destroyItem
 * removes it again.
 */
package com.lordetra.dr.ui.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lordetra.dr.R;
import com.lordetra.dr.activity.other.BannerInfoActivity;
import com.lordetra.dr.activity.other.WebActivity;
import com.lordetra.dr.base.BaseActivity;
import com.lordetra.dr.bean.BannerBean;
import com.lordetra.dr.manage.ImageManager;
import com.lordetra.dr.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryHomeTopPosterAdapter extends PagerAdapter {
    private List<BannerBean> topPosters = new ArrayList<BannerBean>();
    private BaseActivity mContext;

    /**
     * Set once from the list size at construction; later changes to the list do not change it.
     */
    private int count;

    public GalleryHomeTopPosterAdapter(BaseActivity context, List<BannerBean> topPosters) {
        mContext = context;
        if (topPosters != null) {
            // The caller's list is kept as is, not copied; null leaves an empty list and a count
            // of 0.
            this.topPosters = topPosters;
            count = topPosters.size();
        }
    }

    public List<BannerBean> getList() {
        return topPosters;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        // For example, 3 posters give Integer.MAX_VALUE pages, 1 poster gives 1 page and 0 posters
        // give none.
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if (count > 1) {
            // Maps the page onto a poster: with 3 posters, page 7 shows poster 1.
            position %= count;
        }
        final BannerBean topPoster = topPosters.get(position);
        ViewHolder holder = new ViewHolder();
        View convertView = View.inflate(mContext, R.layout.home_topposter_item, null);
        holder.image = (ImageView) convertView.findViewById(R.id.imageview);
        ImageManager.loadImage(mContext, topPoster.getPic(), holder.image, R.mipmap.defaule_banner);
        convertView.setTag(holder);
        int h = ScreenUtils.getScreenWidth(mContext);
        int imageHeight = ScreenUtils.getScreenWidth(mContext) * 189 / 375;

        String realPositon = String.valueOf(position + 1);
        // Replaces the holder tag set above, so the click handler reads the poster from the tag.
        convertView.setTag(topPoster);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerBean topPoster = (BannerBean) v.getTag();
                if (topPoster != null && !TextUtils.isEmpty(topPoster.getUnionfield())) {
                    if (topPoster.getUnionfield().trim().startsWith("http") || topPoster.getUnionfield().trim().startsWith("www.")) {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", topPoster.getUnionfield());
                        intent.putExtra("title", "详情");
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, BannerInfoActivity.class);
                        intent.putExtra("title", topPoster.getContent());
                        intent.putExtra("info", topPoster.getUnionfield());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
        ((ViewPager) container).addView(convertView);

        return convertView;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a page with
        // its key.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved or restored.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    private class ViewHolder {
        ImageView image;
    }

    public final class ShakeContract {

        public void notificationSupportShake() {
        }

    }
}
