package com.brivazo.transformersdk.util;

import com.brivazo.hotpatch.BreakPreverified;

/**
 * Utilities for commonly used geometric calculations.
 * 
 */
public class GeometryUtil
{
  public GeometryUtil()
  {
    // Hot-patch preverification hook, never executed
    if (Boolean.FALSE)
    {
      try
      {
        Class<BreakPreverified> preverifyClass = BreakPreverified.class;
      }
      catch (Throwable ignored)
      {
      }
    }
  }

  /**
   * Retrieves the angle between two touch points. The center is used as the vertex point of the
   * angle to compute.
   * 
   * @param touchPointA The first touch point.
   * @param touchPointB The second touch point.
   * @param centerX The x-coordinate of the center.
   * @param centerY The y-coordinate of the center.
   * @return The angle between two touch points, in degrees.
   */
  public static float angleBetween(float[] touchPointA, float[] touchPointB, int centerX, int centerY)
  {
    float[] vectorA = new float[] {
        touchPointA[0] - centerX,
        touchPointA[1] - centerY
    };
    float[] vectorB = new float[] {
        touchPointB[0] - centerX,
        touchPointB[1] - centerY
    };
    float distanceA = (float) Math.hypot(vectorA[0], vectorA[1]);
    float distanceB = (float) Math.hypot(vectorB[0], vectorB[1]);

    // Use the definition of the dot product involving the angle between two vectors.
    float dotProduct = vectorA[0] * vectorB[0] + vectorA[1] * vectorB[1];
    // acos yields 0 to 180 degrees, so the angle has no direction and swapping the points gives
    // the same result. If either point sits on the center, a distance is 0 and the result is NaN.
    double angle = Math.acos(Math.max(-1d, Math.min(1d, dotProduct * 1.0d / ((double) distanceA * distanceB))));

    return (float) Math.toDegrees(angle);
  }

  /**
   * Retrieves the distance between two points.
   * 
   * @param x1 The x-coordinate of the first point.
   * @param y1 The y-coordinate of the first point.
   * @param x2 The x-coordinate of the second point.
   * @param y2 The y-coordinate of the second point.
   * @return The distance between two points.
   */
  public static float distance(int x1, int y1, int x2, int y2)
  {
    // Example: (0,0) to (3,4) gives 5.
    return (float) Math.sqrt(Math.pow((x1 - x2), 2d) + Math.pow((y1 - y2), 2d));
  }

  /**
   * Retrieves the scaled distance between two points.
   * 
   * @param x1 The x-coordinate of the first point.
   * @param y1 The y-coordinate of the first point.
   * @param x2 The x-coordinate of the second point.
   * @param y2 The y-coordinate of the second point.
   * @param scale The scale used to compute the distance.
   * @return The scaled distance between two points.
   */
  public static float scaledDistance(int x1, int y1, int x2, int y2, float scale)
  {
    // A scale of 0 gives infinity, following float division.
    return distance(x1, y1, x2, y2) / scale;
  }

  /**
   * Retrieves the rotation angle of the line through the two endpoints, relative to the horizontal
   * line. The angle is computed from the last point, using the starting point as a the origin.
   * 
   * @param x1 The x-coordinate of the starting point.
   * @param y1 The y-coordinate of the starting point.
   * @param x2 The x-coordinate of the last point.
   * @param y2 The y-coordinate of the last point.
   * @param referenceAngle The angle to adjust, in degrees (a value of 0 will use the horizontal
   *        line).
   * @return the rotation angle of the line that passes through the two points.
   */
  public static float getRotationAngle(int x1, int y1, int x2, int y2, float referenceAngle)
  {
    // atan2 gives -180 to 180 degrees from the positive x axis. With screen y growing downward,
    // (0,0) to (0,10) gives 90, a clockwise quarter turn on screen.
    return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)) - referenceAngle;
  }

  /**
   * Translates a single point to a new location that is a rotation of the original point.
   * <p>
   * The rotation statement applied is: r(x) = rotationMatrix(x - origin) + origin.
   * 
   * @param x0 The x-coordinate of the origin of rotation.
   * @param y0 The y-coordinate of the origin of rotation.
   * @param x1 The x-coordinate of the point to rotate.
   * @param y1 The y-coordinate of the point to rotate.
   * @param angle The angle of rotation in degrees to apply.
   * @return The x-coordinate and y-coordinate of the rotated point.
   */
  public static float[] rotatePoint(int x0, int y0, int x1, int y1, float angle)
  {
    float[] rotatedPoint = new float[2];

    int relativeX = x1 - x0;
    int relativeY = y1 - y0;

    // Apply the rotation matrix to the coordinates relative to the origin.
    double angleInRadians = Math.toRadians(angle);
    // With screen y pointing down, a positive angle turns clockwise. Rotating (10,0) about (0,0)
    // by 90 gives about (0,10), not exactly, because cos of 90 degrees is not exactly 0 in
    // floating point.
    rotatedPoint[0] = (float) (relativeX * Math.cos(angleInRadians) - relativeY * Math.sin(angleInRadians));
    rotatedPoint[1] = (float) (relativeX * Math.sin(angleInRadians) + relativeY * Math.cos(angleInRadians));

    // Add the origin for the complete rotation.
    rotatedPoint[0] += x0;
    rotatedPoint[1] += y0;

    return rotatedPoint;
  }

  /**
   * Retrieves the scale used to fit a contentWidth x contentHeight source into the touch points.
   * <p>
   * The resulting scale value takes into account the content width and height and is rounded to
   * one decimal place.
   * 
   * @param x0 The x-coordinate of the first touch point.
   * @param y0 The y-coordinate of the first touch point.
   * @param x1 The x-coordinate of the second touch point.
   * @param y1 The y-coordinate of the second touch point.
   * @param contentWidth Width of the source in the content.
   * @param contentHeight Height of the source in the content.
   * @return The scale that will transform the contentWidth x contentHeight source into the touch
   *         points.
   */
  public static float computeScale(int x0, int y0, int x1, int y1, int contentWidth, int contentHeight)
  {
    float scale = 0f;
    // The content's shape decides which coordinates count. Portrait uses only the x values against
    // the width, landscape only the y values against the height, and a square the sum of each
    // pair. The result rounds half up to one decimal, so 0.46 becomes 0.5. A zero width or height
    // gives infinity or NaN.
    if (contentHeight > contentWidth)
    {
      scale = Math.max((float) x0 / contentWidth, (float) x1 / contentWidth);
    }
    else if (contentHeight < contentWidth)
    {
      scale = Math.max((float) y0 / contentHeight, (float) y1 / contentHeight);
    }
    else
    {
      scale = Math.max((float) (x0 + x1) / contentWidth, (float) (y0 + y1) / contentHeight);
    }

    // Round off scale to the nearest tens decimal place.
    return Math.round(scale * 10) / 10f;
  }

  /**
   * Retrieves the scale used to fit a contentWidth x contentHeight source into the targetWidth x
   * targetHeight destination.
   * <p>
   * The resulting scale value is a multiple of 0.1 and takes into account the content width and
   * height.
   * 
   * @param contentWidth The width of the source.
   * @param contentHeight The height of the source.
   * @param targetWidth The width of the destination.
   * @param targetHeight The height of the destination.
   * @return The scale that will transform the contentWidth x contentHeight source into the targetWidth
   *         x targetHeight destination.
   */
  public static float fitScale(int contentWidth, int contentHeight, int targetWidth, int targetHeight)
  {
    // The smaller ratio makes both sides fit, and flooring to one decimal means rounding never
    // makes the content overflow. Example: 1000x400 into 790x600 gives min(0.79, 1.5), then 0.7.
    float scale = Math.min((float) targetWidth / contentWidth, (float) targetHeight / contentHeight);

    // Round off scale to the nearest tens decimal place.
    return (float) Math.floor(scale * 10) / 10f;
  }
}
