package aurelienribon.tweenengine;

// Stand-in for the tween library's callback: called once when a tween has ended.
public interface k {

    void a();
}
