/*
 * Checks QuadraticBezierMath, which samples a quadratic curve into evenly spaced points.
 * computeSegmentCount takes the start, control and end points and a step length, and returns the
 * number of steps. pointAt then returns the point for a step index, and null outside 0 to that
 * count.
 */
package com.brivotia.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Point;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ball paths are sampled from quadratic curves at an even spacing. */
@RunWith(RobolectricTestRunner.class)
public class QuadraticBezierMathTest {

    @Test
    public void pointsRunFromStartToEndAtEvenSpacing() {
        Point start = new Point(0, 0);
        Point control = new Point(100, 200);
        Point end = new Point(200, 0);
        // pointAt takes only an index, so it samples the curve set up by this computeSegmentCount
        // call.
        int segments = QuadraticBezierMath.computeSegmentCount(start, control, end, 10.0);

        double[] first = QuadraticBezierMath.pointAt(0);
        double[] last = QuadraticBezierMath.pointAt(segments);
        assertEquals(0, first[0], 0.01);
        assertEquals(0, first[1], 0.01);
        assertEquals(200, last[0], 0.01);
        assertEquals(0, last[1], 0.01);
        assertNull(QuadraticBezierMath.pointAt(segments + 1));
        assertNull(QuadraticBezierMath.pointAt(-1));

        // Each step must be 10 within 0.5, and the summed length must be about segments times 10,
        // within one step.
        double arc = 0;
        double[] previous = first;
        for (int i = 1; i <= segments; i++) {
            double[] p = QuadraticBezierMath.pointAt(i);
            double step = Math.hypot(p[0] - previous[0], p[1] - previous[1]);
            assertEquals(10.0, step, 0.5);
            arc += step;
            previous = p;
        }
        // At t 0.5 the curve is at 0.25·start + 0.5·control + 0.25·end = (100, 100), its highest
        // point. Because the spacing is even, that point falls at half the step count.
        assertEquals(segments * 10.0, arc, 10.0);
        // The tangent at the apex is level.
        assertEquals(0, QuadraticBezierMath.pointAt(segments / 2.0)[2], 1.0);
    }

    @Test
    public void aCurveShorterThanOneStepHasOnlyItsStart() throws InterruptedException {
        // a bend too short for one step, and a straight curve (its control point midway)
        for (Point control : new Point[]{new Point(1, 2), new Point(1, 0)}) {
            // Both curves are about 2 long, shorter than the step of 10, so the count is 0.
            // pointAt(0) runs on a daemon thread joined for at most 5000, so a call that does not
            // return fails the null check rather than blocking the run.
            assertEquals(0, QuadraticBezierMath.computeSegmentCount(new Point(0, 0), control, new Point(2, 0), 10.0));
            double[][] start = new double[1][];
            Thread sampling = new Thread(() -> start[0] = QuadraticBezierMath.pointAt(0));
            sampling.setDaemon(true);
            sampling.start();
            sampling.join(5000);
            assertNotNull(start[0]);    // it comes back
            assertEquals(0, start[0][0], 0.01);
            assertEquals(0, start[0][1], 0.01);
        }
    }
}
