package aurelienribon.tweenengine.a;

// Stand-in for the tween library's ease equation: maps the time fraction 0..1 to the value fraction.
public abstract class a {

    /** Back-out: passes the target a little, then settles on it. */
    public static final a b = new a() {
        @Override
        public float apply(float t) {
            float s = 1.70158f, u = t - 1;
            return u * u * ((s + 1) * u + s) + 1;
        }
    };

    public abstract float apply(float t);
}
