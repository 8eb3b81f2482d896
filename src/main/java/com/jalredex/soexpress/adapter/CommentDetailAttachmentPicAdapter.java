/*
 * Shows up to three comment attachment images in a row and rounds only the outer corners of the
 * group. With one image all four corners are rounded; with two, the first gets its left corners
 * and the second its right; with three, the middle image stays square. The size passed to the
 * constructor, not the list length, picks the layout. Each bind builds a fresh
 * RoundedCornersTransform whose flags are set before Glide runs it, and taps on any image go to
 * the registered OnItemClickListener with the position.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.RequestOptions;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.CommentDetailsEntity;

import java.security.MessageDigest;
import java.util.List;

public class CommentDetailAttachmentPicAdapter extends RecyclerView.Adapter<CommentDetailAttachmentPicAdapter.ViewHodler>{

    private Context context;
    private List<CommentDetailsEntity.MerchantCommentBean.AttachmentDetailListBean> listBeans;
    /**
     * Expected to be 1, 2 or 3; for any other value onBindViewHolder issues no image request and
     * only attaches the click listener.
     */
    private int size;

    public CommentDetailAttachmentPicAdapter(Context context, List<CommentDetailsEntity.MerchantCommentBean.AttachmentDetailListBean> listBeans, int size) {
        this.context = context;
        this.listBeans = listBeans;
        this.size = size;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(LayoutInflater.from(context).inflate(R.layout.item_commentdetail_attachmentpic,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, final int position) {
        // Every branch uses radius 18 and the iv_wait placeholder, and loads as a bitmap so the
        // Bitmap transformation applies; only the corner flags differ.
        if (size == 1) {

            /**
             * 设置单独图片4个角的弧度，参数分别左上、右上、左下、右下、具体哪个角设置成true可更改
             */
            RoundedCornersTransform mTransformation = new RoundedCornersTransform(context, 18);
            mTransformation.setNeedCorner(true, true, true, true);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.iv_wait)
                    .transform(mTransformation);
            Glide.with(context)
                    .asBitmap().load(listBeans.get(position).getUrl())
                    .apply(options)
                    .into(holder.ivPic);
        }else if (size == 2){

            /**
             * 设置两张图片4个角的弧度，参数分别左上、右上、左下、右下、具体哪个角设置成true可更改
             */
            RoundedCornersTransform mTransformation = new RoundedCornersTransform(context, 18);

            // The flags must be set before the options are built and the load starts, because
            // transform reads them when Glide runs it.
            judgeSize2(position, mTransformation);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.iv_wait)
                    .transform(mTransformation);
            Glide.with(context)
                    .asBitmap().load(listBeans.get(position).getUrl())
                    .apply(options)
                    .into(holder.ivPic);
        }else if (size == 3){

            /**
             * 设置三张图片4个角的弧度，参数分别左上、右上、左下、右下、具体哪个角设置成true可更改
             */
            RoundedCornersTransform mTransformation = new RoundedCornersTransform(context, 18);

            judgeSize3(position, mTransformation);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.iv_wait)
                    .transform(mTransformation);
            Glide.with(context)
                    .asBitmap().load(listBeans.get(position).getUrl())
                    .apply(options)
                    .into(holder.ivPic);
        }


        // The position captured here is the bind-time position, and it is passed to the listener
        // together with the tapped view.
        holder.ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onClick(position,view);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listBeans==null?0:listBeans.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_pic)
        ImageView ivPic;

        public ViewHodler(View view) {
            super(view);
            // ButterKnife fills ivPic from the item layout through the matching _ViewBinding
            // class.
            ButterKnife.bind(this,view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener=listener;
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void onClick(int position,View view);
    }

    /**
     * Three-image layout: position 0 rounds top-left and bottom-left, position 1 stays square, and
     * position 2 rounds top-right and bottom-right. Positions past 2 keep the default flags, which
     * are all false, so every corner stays square.
     */
    private void judgeSize3(int position, RoundedCornersTransform mTransformation) {
        switch (position){
            case 0:
                mTransformation.setNeedCorner(true, false, true, false);
                break;
            case 1:
                mTransformation.setNeedCorner(false, false, false, false);
                break;
            case 2:
                mTransformation.setNeedCorner(false, true, false, true);
                break;
            default:
                break;
        }
    }

    /**
     * Two-image layout: position 0 rounds its left corners and position 1 its right corners; any
     * other position leaves every flag false, which gives square corners.
     */
    private void judgeSize2(int position, RoundedCornersTransform mTransformation) {
        switch (position){
            case 0:
                mTransformation.setNeedCorner(true, false,true, false);
                break;
            case 1:
                mTransformation.setNeedCorner(false, true, false, true);
                break;
            default:
                break;
        }
    }







    /**
     * Glide bitmap transformation that crops the source to the target's aspect ratio and rounds
     * only the corners whose flag is true. All flags start false, so without a call to
     * setNeedCorner no corner is rounded.
     */
    public class RoundedCornersTransform implements Transformation<Bitmap> {
        private BitmapPool mBitmapPool;
        private float radius;

        private boolean isLeftTop;

        private boolean isRightTop;

        private boolean isLeftBottom;

        private boolean isRightBotoom;


        public void setNeedCorner(boolean isLeftTop, boolean isRightTop, boolean isLeftBottom, boolean isRightBotoom) {
            this.isLeftTop=isLeftTop;
            this.isRightTop=isRightTop;
            this.isLeftBottom=isLeftBottom;
            this.isRightBotoom=isRightBotoom;
        }

        public RoundedCornersTransform(Context context, float radius) {
            // The pool comes from the Glide instance for this context, so output bitmaps can be
            // taken from it and later returned to it.
            this.mBitmapPool = Glide.get(context).getBitmapPool();
            this.radius = radius;
        }

        @Override
        public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
            Bitmap source = resource.get();
            int targetWidth;
            int targetHeigth;
            // crop the source to the aspect ratio of the output size
            if (outWidth > outHeight){
                // Landscape target: keep the full source width and set height = width × out ratio;
                // if that exceeds the source height, keep the full height and derive the width
                // instead. Example: out 200×100 on a 1000×800 source gives 1000×500; on a 1000×400
                // source, 500 is too tall, so the crop becomes 800×400.
                float ratio = (float) outHeight / (float) outWidth;
                targetWidth = source.getWidth();
                targetHeigth = (int) (source.getWidth() * ratio);
                if (targetHeigth > source.getHeight()){
                    targetHeigth = source.getHeight();
                    ratio =(float) outWidth / (float) outHeight;
                    targetWidth = (int) (source.getHeight() * ratio);
                }
            } else if (outWidth < outHeight){
                // Portrait target mirrors the landscape case with width and height swapped; for
                // example, out 100×200 on an 800×1000 source gives 500×1000.
                float ratio = (float) outWidth / (float) outHeight;
                targetHeigth = source.getHeight();
                targetWidth = (int) (source.getHeight() * ratio);
                if (targetWidth > source.getWidth()){
                    targetWidth = source.getWidth();
                    ratio = (float) outHeight / (float) outWidth;
                    targetHeigth = (int) (source.getWidth() * ratio);
                }
            } else {
                // A square target takes the largest centered square, so a 1000×800 source becomes
                // 800×800.
                targetHeigth = Math.min(source.getWidth(), source.getHeight());
                targetWidth = targetHeigth;
            }
            // The radius is given in output pixels and is scaled to the cropped bitmap, so the
            // corners look the same once the bitmap is scaled to outHeight; for example, 18 × 500
            // / 100 = 90 source pixels.
            float radius = this.radius * targetHeigth / outHeight;
            // A pooled bitmap of this size and config is reused when one is available; otherwise a
            // new one is created.
            Bitmap bitmap = mBitmapPool.get(targetWidth, targetHeigth, Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(targetWidth, targetHeigth, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader =
                    new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // These offsets center the crop window: a 1000×800 source cropped to 1000×500 gives dy
            // = 150, so the shader shifts up by 150 and the middle band is drawn.
            int dx = (source.getWidth() - targetWidth) / 2;
            int dy = (source.getHeight() - targetHeigth) / 2;
            if (dx != 0 || dy != 0) {
                Matrix matrix = new Matrix();
                matrix.setTranslate(-dx, -dy);
                shader.setLocalMatrix(matrix);
            }
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            // paint square corners back over the ones that should not be rounded
            if (!isLeftTop) {
                // The patch uses the same shader paint, so it shows the source image at that spot
                // rather than a solid color.
                canvas.drawRect(0f, 0f, radius, radius, paint);
            }
            if (!isRightTop) {
                canvas.drawRect(canvas.getWidth() - radius, 0f, canvas.getWidth(), radius, paint);
            }
            if (!isLeftBottom) {
                canvas.drawRect(0f, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
            }
            if (!isRightBotoom) {
                canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight()-radius, canvas.getWidth(), canvas.getHeight(), paint);
            }
            // Wraps the output so Glide can return it to the same pool once it is released.
            return BitmapResource.obtain(bitmap, mBitmapPool);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    }
}
