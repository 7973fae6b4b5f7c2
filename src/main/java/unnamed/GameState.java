/*
 * Declares what a game offers its screens: replacing or pushing the current Tickable, reporting
 * whether play is over, trick count, per-player timeouts, seat painting, and reset and exit.
 */
package unnamed;

public interface GameState {
	
	public abstract Tickable getScreen();
	
	public abstract void setScreen(Tickable _screen);
	
	public abstract void pushScreen(Tickable _screen);
	
	public abstract boolean isOver();
	
	
	public abstract int getTrickCount();
    public abstract long getTimeoutMillis(int player);
    public abstract void setActiveSeat(int seat);
    public abstract void paintSeat(Painter g, int seat);
    public abstract void paintOverlay(Painter g, int progress);
    public abstract void reset();
    public abstract void exit();
    
    
}
