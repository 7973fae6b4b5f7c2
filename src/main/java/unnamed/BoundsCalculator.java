/*
 * Computes the rectangle that encloses the tiles its cells refer to, looking each cell up in the
 * grid's tile table by its index, and caches the result for every later call.
 */
package unnamed;

final class BoundsCalculator
{
    /**
     * Must be set before the first getBounds call; once bounds is cached, later changes here have
     * no effect.
     */
    public Slot[] cells;
    private Rect bounds;
    private int[] xCoords;
    private int[] yCoords;
    private final TileGrid grid;

    BoundsCalculator(TileGrid tileGrid)
    {
        this.grid = tileGrid;
    }

    public final Rect getBounds()
    {
        if (bounds == null)
        {
            xCoords = new int[cells.length << 1];
            yCoords = new int[cells.length << 1];

            // Each cell fills two slots, holding 0 and the tile's width or height; tiles 10x20 and
            // 30x5 give x values 0,10,0,30 and y values 0,20,0,5, so the result is Rect(0, 0, 30,
            // 20).
            for (int i = 0; i < cells.length << 1; i += 2)
            {
                Slot cellVal = cells[i / 2];
                TileRect tile = TileGrid.getTiles(grid)[cellVal.index];

                xCoords[i] = 0;
                xCoords[i + 1] = tile.width;
                yCoords[i] = 0;
                yCoords[i + 1] = tile.height;
            }

            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;

            for (int i = 0; i < xCoords.length; i++)
            {
                int x = xCoords[i];
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                int y = yCoords[i];
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }

            bounds = new Rect(minX, minY, maxX - minX, maxY - minY);
        }

        return bounds;
    }
}
