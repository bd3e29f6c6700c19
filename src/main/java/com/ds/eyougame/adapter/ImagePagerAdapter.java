/*
 * Builds full-screen image viewer pages. Each position inflates a page with a zoomable image and a
 * progress bar, then starts a Glide bitmap load of the URL at that position. The progress bar is
 * hidden when the load ends. The loaded bitmap goes to ScaledBitmapTarget, which shrinks it to fit
 * the screen before setting it on the PhotoViewAttacher's image. Pages stay in viewCache from
 * instantiateItem until destroyItem, and tapping the photo finishes the owning activity.
 */
package com.ds.eyougame.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.ds.eyougame.R;
import com.ds.eyougame.utils.ScreenSize;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImagePagerAdapter extends PagerAdapter{

    /**
     * Holds page views keyed by position, only for pages between instantiateItem and destroyItem.
     */
    private SparseArray<View> viewCache;
    private Activity activity;
    private List<String> imageUrls;


    public ImagePagerAdapter(Activity activity, List<String> imageBeenList) {
        this.activity = activity;
        this.imageUrls = imageBeenList;
        // Page views are cached by position until destroyItem, so a page that is still alive
        // reuses its view and image instead of loading again.
        viewCache = new SparseArray<>(imageBeenList.size());
    }
    /**
     * Records the first container passed to instantiateItem; later calls do not replace it.
     */
    private  ViewGroup container;
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if(this.container==null){
            this.container=container;
        }
        View view = viewCache.get(position);
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.vp_item_image,container, false);
            view.setTag(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.image_tv);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ProgressBar);
            // The attacher wraps the ImageView to add zoom and tap handling. ScaledBitmapTarget
            // sets bitmaps on the image and then calls update, so the attacher recalculates for
            // the new image.
            final PhotoViewAttacher photoView=new PhotoViewAttacher(imageView);
            // The progress bar is hidden once the load either delivers the bitmap or fails.
            Glide.with(activity.getApplicationContext()).asBitmap().load(imageUrls.get(position)).listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide continue its normal handling, so the target is
                    // still notified of the failure or receives the bitmap.
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(new ScaledBitmapTarget(photoView));
            /**
             * 单击图片
             */
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    // A single tap on the photo closes the viewer by finishing the activity passed
                    // to the constructor.
                    activity.finish();
                }
            });
            viewCache.put(position, view);
        }
        // Both new and cached views are added here. A cached view has no parent at this point,
        // because destroyItem removes a view from the container and the cache together.
        container.addView(view);
        return view;

    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so an identity
        // comparison is enough.
        return view==object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the container and viewCache, so instantiateItem builds and loads it
        // again for this position.
        container.removeView((View) object);
        viewCache.remove(position);
    }

    /**
     * Receives the full-size bitmap from Glide and sets a copy that fits the screen on the
     * attacher's ImageView.
     */
    private class ScaledBitmapTarget extends SimpleTarget<Bitmap>{

        private PhotoViewAttacher photoView;
        public ScaledBitmapTarget(PhotoViewAttacher photoView){
            this.photoView=photoView;
        }
        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            int width = resource.getWidth();
            int height = resource.getHeight();
            //获取到的bitmap是原始大小
            //需要做一定的压缩，保证加载的是宽高都在屏幕的范围内的大小。
            int screenW = ScreenSize.getInstance().getScreenWidth(activity);
            int screenH = ScreenSize.getInstance().getScreenHeight(activity);

            // Both sides are scaled by one factor so the image fits the screen and keeps its
            // aspect ratio. For example, 2000x1000 on a 1080x1920 screen becomes 1080x540.
            float fit = Math.min(1f, Math.min((float) screenW / width, (float) screenH / height));
            // When fit is 1, as for any image already within the screen, both sides come out
            // unchanged and the original bitmap is used as it is.
            width = Math.round(width * fit);
            height = Math.round(height * fit);
            //和初始的原始的宽高比较，如果不相同
            if(width != resource.getWidth() || height != resource.getHeight()){
                //需要做压缩操作
                //计算宽度和高度的缩放大小
                float scaleWidth = ((float) width) / resource.getWidth();
                float scaleHeight = ((float) height) / resource.getHeight();
                //参数说明 scaleWidth:sx 在x轴(即图片X方向)缩放的比例。
                //参数说明 scaleHeight：sy 在y轴(即图片Y方向)缩放的比例并且设置缩放比例
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth,scaleHeight);

                Log.v("size",""+resource.getWidth());
                Log.v("size",""+resource.getHeight());
                //新创建的图片
                Bitmap scaledBitmap = Bitmap.createBitmap(resource,0,0,resource.getWidth(),resource.getHeight(),matrix,true);
                photoView.getImageView().setImageBitmap(scaledBitmap);
                photoView.update();//刷新
            }else{
                photoView.getImageView().setImageBitmap(resource);
                photoView.update();
            }
        }
    }
}
