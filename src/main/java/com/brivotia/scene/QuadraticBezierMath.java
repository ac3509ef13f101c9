/*
 * Produces points spaced evenly by arc length along one quadratic Bezier curve.
 * computeSegmentCount stores the three points and the coefficients of the squared curve speed in
 * static fields, computes the total length in closed form and derives the step count. pointAt then
 * reads that shared state, so it must follow computeSegmentCount for the same curve. The class
 * holds one curve at a time, and each new computeSegmentCount call replaces it.
 */
package com.brivotia.scene;

import android.graphics.Point;

public final class QuadraticBezierMath {

    private static Point startPoint;
    private static Point controlPoint;
    private static Point endPoint;
    private static double segmentCount;
    private static int coefX;
    private static int coefY;
    private static int linearX;
    private static int linearY;
    private static double quadCoef;
    private static double linCoef;
    private static double constCoef;
    private static double totalArcLength;
    
    public static int computeSegmentCount(Point startP, Point controlP, Point endP, double spacing) {
        startPoint = startP;
        controlPoint = controlP;
        endPoint = endP;
        // With A = P0 - 2P1 + P2 and B = 2(P1 - P0), the derivative is 2At + B. These four values
        // are the components of A and B.
        coefX = startPoint.x - (controlPoint.x << 1) + endPoint.x;
        coefY = startPoint.y - (controlPoint.y << 1) + endPoint.y;
        linearX = (controlPoint.x << 1) - (startPoint.x << 1);
        linearY = (controlPoint.y << 1) - (startPoint.y << 1);
        // The squared speed |2At + B|² expands to 4|A|²t² + 4(A·B)t + |B|², giving these three
        // coefficients.
        quadCoef = 4 * (coefX * coefX + coefY * coefY);
        linCoef = 4 * (coefX * linearX + coefY * linearY);
        constCoef = linearX * linearX + linearY * linearY;
        // Rounds length over spacing to the nearest step count. For example, with spacing 10, a
        // length of 105 gives 10 because the remainder 5 is not above 5, and a length of 106 gives
        // 11.
        segmentCount = (int) Math.floor((totalArcLength = arcLengthAt(1.0)) / spacing);
        if (totalArcLength % spacing > spacing / 2) {
            segmentCount++;
        }
        return (int) segmentCount;
    }
    
    /**
     * Valid for stepIndex in [0, segmentCount]; anything else returns null. Returns {x, y, tangent
     * angle in degrees}.
     */
    public static double[] pointAt(double stepIndex) {
        // A stepIndex outside [0, segmentCount] returns null.
        if (stepIndex >= 0.0 && stepIndex <= segmentCount) {
            // t starts as the fraction of steps done, and the target length is that same fraction
            // of the total.
            double t = segmentCount > 0 ? stepIndex / segmentCount : 0.0;
            double targetArcLen = totalArcLength * t;
            double iterT = t;
            double arcDiff;
            // Newton iteration for the curve parameter at the target arc length
            while (t > 0.0) {
                arcDiff = arcLengthAt(iterT) - targetArcLen;
                iterT -= arcDiff / Math.sqrt(quadCoef * iterT * iterT + linCoef * iterT + constCoef);
                if (Math.abs(t - iterT) < 0.000001) {
                    break;
                }
                t = iterT;
            }
            t = iterT;
            double x = (1.0 - t) * (1.0 - t) * startPoint.x
                    + 2.0 * (1.0 - t) * t * controlPoint.x
                    + t * t * endPoint.x;
            double y = (1.0 - t) * (1.0 - t) * startPoint.y
                    + 2.0 * (1.0 - t) * t * controlPoint.y
                    + t * t * endPoint.y;
            // The de Casteljau intermediate points at t. The line from mid1 to mid2 is tangent to
            // the curve there, and their coordinates are truncated to int.
            int mid1x = (int) ((1.0 - t) * startPoint.x + controlPoint.x * t);
            int mid1y = (int) ((1.0 - t) * startPoint.y + controlPoint.y * t);
            Point mid1 = new Point(mid1x, mid1y);
            int mid2x = (int) ((1.0 - t) * controlPoint.x + endPoint.x * t);
            int mid2y = (int) ((1.0 - t) * controlPoint.y + endPoint.y * t);
            Point mid2 = new Point(mid2x, mid2y);
            arcDiff = mid2.x - mid1.x;
            double arcDiff2 = mid2.y - mid1.y;
            // The tangent direction in degrees, in the range -180 to 180.
            double angle = Math.atan2(arcDiff2, arcDiff) * 180.0 / Math.PI;
            return new double[]{x, y, angle};
        }
        return null;
    }
    
    /**
     * Closed-form length of the curve from 0 to t: the integral of sqrt(quadCoef·u² + linCoef·u +
     * constCoef) over u.
     */
    private static double arcLengthAt(double t) {
        double sqrtTerm = Math.sqrt(constCoef + (linCoef + quadCoef * t) * t);
        double arcLen = quadCoef * 2.0 * t * sqrtTerm + linCoef * (sqrtTerm - Math.sqrt(constCoef));
        double logStart = Math.log(linCoef + Math.sqrt(quadCoef) * 2.0 * Math.sqrt(constCoef));
        double slope = linCoef + quadCoef * 2.0 * t;
        double logEnd = Math.log(sqrtTerm * (Math.sqrt(quadCoef) * 2.0) + slope);
        double scaled = arcLen * (Math.sqrt(quadCoef) * 2.0);
        return ((logStart - logEnd) * (linCoef * linCoef - 4.0 * quadCoef * constCoef) + scaled)
                / (8.0 * Math.pow(quadCoef, 1.5));
    }
    
}
