/*
 * Declares each screen's lifecycle: load resources, give a tick delay, tick, render through a
 * Painter, and handle resize, keys and reset.
 */
package unnamed;

/**
 * 
 * interface for all renderable and tickable game objects
 */
public interface Tickable {
	
	public abstract void load();
	
	public abstract long getDelay();
		
	public abstract void tick();
	
	public abstract void render(Painter _painter);
	
	public abstract void onResize(int _width, int _height);
	
	public abstract void onKeyPressed(int _keyCode);
	
	public abstract void onKeyReleased(int _keyCode);
	
	public abstract void reset();
	
}
