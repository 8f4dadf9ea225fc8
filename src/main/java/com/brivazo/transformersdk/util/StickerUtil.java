/*
 * Geometry helpers for dragging, rotating and scaling stickers: angles between points, distances,
 * rotating a point about a centre, and scale ratios and limits rounded to tenths.
 */
package com.brivazo.transformersdk.util;

public class StickerUtil {
	public StickerUtil(){
		
	}
	
	/**
	 * Returns the unsigned angle, 0 to 180, between the vectors from the offset point to the pivot
	 * and to the active point, taken from their dot product. The clamp keeps rounding from pushing
	 * acos out of range. If either point equals the offset, the cosine and the result are NaN.
	 */
	public static float getDegree(float[] currentPivotP, float[] currentActiveP, int offsetX, int offsetY){		
		
		float[] a = new float[]{currentPivotP[0] - offsetX,currentPivotP[1] - offsetY};
		float[] b = new float[]{currentActiveP[0] - offsetX,currentActiveP[1] - offsetY};
		float sizeA = (float)Math.sqrt(a[0] * a[0] + a[1] * a[1]);
		float sizeB = (float)Math.sqrt(b[0] * b[0] + b[1] * b[1]);
		float cosvalue = (a[0] * b[0] + a[1] * b[1]) / (sizeA * sizeB);
		float degree = (float)Math.toDegrees(Math.acos(Math.max(-1f, Math.min(1f, cosvalue))));
		return degree;
	}
	
	public static float getDistanceBetweenTwoPoints(int x0, int y0, int x1, int y1) {
		float value;
		value = (float)(Math.sqrt(Math.pow(x0 - x1, 2)+Math.pow(y0 - y1, 2)));
		return value;
	}
	//向量方向是从前向量的旋转中心点，指向后向量的旋转中心点
	public static float getRotateDegree(int x1, int y1, int x2, int y2, float degreeOffset) {
		float degree = 0;
		// atan2 gives -180 to 180 degrees: (0,0) to (0,10) gives 90 before the offset is
		// subtracted.
		degree = (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)) - degreeOffset;
		return degree;
	}

	/**
	 * Rotates the point about the centre by degree: centre (0,0), point (10,0) and 90 give about
	 * (0,10).
	 */
	public static float[] getCoordinateByRotate(int centerX,int centerY,int Xaround, int Yaround,float degree){
		float[] points = new float[2];
		
		int dx = Xaround - centerX;
		int dy = Yaround - centerY;
		double radianDegree = Math.toRadians(degree);
		points[0] = (float) (dx * Math.cos(radianDegree) - dy * Math.sin(radianDegree));
		points[1] = (float) (dy * Math.cos(radianDegree) + dx * Math.sin(radianDegree));

		points[0] = points[0] + centerX;
		points[1] = points[1] + centerY;
				
		return points;
	}
	
	public static float getScale(int x1, int y1, int x2, int y2, float activeRadius) {
		float distance = 0;
		distance = StickerUtil.getDistanceBetweenTwoPoints(x1, y1, x2, y2);
		float ratio =  distance/activeRadius;
		return ratio;
	}
	
	/**
	 * Uses widths on a taller stage, heights on a wider one and summed sizes on a square one, then
	 * rounds to the nearest tenth. Widths 540 and 810 on a 1080x1920 stage give 0.75, rounded to
	 * 0.8.
	 */
	public static float getMinScale(int width0, int height0, int width1, int height1, int stageWidth, int stageHeight) {
		float minswidth = 1f;
		float minheight = 1f;
		float scale = 0f;
		if(stageHeight > stageWidth) {
			minswidth = Math.max((float)width0/stageWidth, (float)width1/stageWidth);
			scale = minswidth;
		}else if(stageHeight < stageWidth) {
			minheight = Math.max((float)height0/stageHeight, (float)height1/stageHeight);
			scale = minheight;
		}else {
			minswidth = Math.max((float)(width0 + width1)/stageWidth, (float)(height0 + height1)/stageHeight);
			scale = minswidth;
		}
		return Math.round(scale * 10) / 10f ;
	}
	
	/**
	 * Largest scale that fits the stage on both axes, floored to a tenth: 300x400 on 1000x1000
	 * gives min(3.33, 2.5) = 2.5.
	 */
	public static float getMaxScale(int width0, int height0, int stageWidth, int stageHeight) {
		float maxswidth = 1f;
		float maxheight = 1f;
		float scale = 0f;
		maxswidth = (float)stageWidth / (float)width0;
		maxheight = (float)stageHeight / (float)height0;
		scale = (float)Math.floor(Math.min(maxswidth, maxheight) * 10) / 10;
		return scale;
	}
}
