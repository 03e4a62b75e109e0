package com.bradeno.wifetable.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bradeno.wifetable.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Image view that loads its picture from a URL through Glide. A positive aspect ratio
 * (width/height) makes the height follow the width, as in the FixedAspectRatio layouts. With
 * onParallax set, the picture is drawn shifted by perX/perY of the view's size.
 */
public class WebImageView extends AppCompatImageView {

    public boolean onParallax = false;
    // the last URL asked for; null after clear()
    public String url;

    float aspectRatio = -1;
    float perX, perY;
    boolean product = false;
    boolean useCenterCrop = true;
    boolean loading = false;
    Runnable loadEndCallBack;

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatio = attrs.getAttributeFloatValue(null, "aspectRatio", -1.0f);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        aspectRatio = attrs.getAttributeFloatValue(null, "aspectRatio", -1.0f);
    }

    /**
     * width/height; values of zero or below are ignored. 1.2 on a 1080 px wide view gives 900 px.
     */
    public void setAspectRatio(float aspectRatio) {
        if (aspectRatio > 0) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (aspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width / aspectRatio));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (onParallax) {
            canvas.save();
            canvas.translate(perX * getWidth(), perY * getHeight());
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    public void setPerX(float perX) {
        this.perX = perX;
        if (onParallax) invalidate();
    }

    public void setPerY(float perY) {
        this.perY = perY;
        if (onParallax) invalidate();
    }

    /**
     * Product pictures are decoded in full colour and their downloaded bytes cached, like the
     * other product image requests.
     */
    public void setProduct(boolean product) {
        this.product = product;
    }

    public void setUseCenterCrop(boolean useCenterCrop) {
        this.useCenterCrop = useCenterCrop;
    }

    /**
     * Runs after every load that ends, whether the picture arrived or failed.
     */
    public void LoadEndcallBack(Runnable runnable) {
        loadEndCallBack = runnable;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadImage(String url) {
        load(url, new RequestOptions(), useCenterCrop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    public void loadImage_fitXY(String url) {
        load(url, new RequestOptions(), ScaleType.FIT_XY);
    }

    public void loadImage_storeHome(String url) {
        load(url, fullQuality(), ScaleType.CENTER_CROP);
    }

    public void loadImage_productDetail(String url) {
        load(url, fullQuality(), ScaleType.FIT_XY);
    }

    public void loadCircularImage(String url) {
        load(url, RequestOptions.circleCropTransform(), ScaleType.CENTER_CROP);
    }

    /**
     * Profile pictures: the default profile image stands in until the picture arrives or if it
     * fails.
     */
    public void loadCircularImage_style(String url) {
        load(url, RequestOptions.circleCropTransform().placeholder(R.drawable.web_image_default_profile)
                .error(R.drawable.web_image_default_profile), ScaleType.CENTER_CROP);
    }

    public void loadCircularImage_default() {
        clear();
        setScaleType(ScaleType.CENTER_CROP);
        setImageResource(R.drawable.web_image_default_profile);
    }

    public void loadRoundCornersImage(String url) {
        int radius = (int) (4 * getResources().getDisplayMetrics().density);
        load(url, new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius)), ScaleType.CENTER_CROP);
    }

    /**
     * Cancels a running load and empties the view.
     */
    public void clear() {
        Glide.with(getContext()).clear(this);
        url = null;
        loading = false;
        setImageDrawable(null);
    }

    private RequestOptions fullQuality() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).format(DecodeFormat.PREFER_ARGB_8888);
    }

    private void load(String url, RequestOptions options, ScaleType scaleType) {
        this.url = url;
        loading = true;
        if (product) options = options.apply(fullQuality());
        setScaleType(scaleType);
        Glide.with(getContext()).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadEnd();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadEnd();
                return false;
            }
        }).into(this);
    }

    private void loadEnd() {
        loading = false;
        if (loadEndCallBack != null) loadEndCallBack.run();
    }
}
