/*
 * Cuts a bitmap into equal tiles in row-major order and paints the one a cursor selects. Each tile
 * position gets a TileRect for its source area and a BoundsCalculator holding one Slot that points
 * back to that tile. The order array maps cursor positions to groups, so painting goes from cursor
 * to order to group to slots to tile rectangles. The cursor wraps in both directions over the
 * order array. A static helper formats a millisecond count as hours and minutes, with seconds
 * optional.
 */
package unnamed;

public class TileGrid
{
    private Bitmap sourceImage;

    /**
     * One source rectangle per tile, indexed row-major as y * columns + x.
     */
    private TileRect[] tiles;
    private BoundsCalculator[] cellGroups;

    private int rows;
    private int columns;

    /**
     * Maps cursor positions to group indices; starts as the identity and can be replaced through
     * setOrder.
     */
    private int[] order;

    /**
     * Cursor into order; setIndex, next and previous keep it in range, while paint assigns it
     * directly.
     */
    private int index;
    private int tileCount;

    /**
     * Destination offset of the last paint call.
     */
    private int offsetX;
    private int offsetY;

    public TileGrid(Bitmap sourceImage, int tileWidth, int tileHeight)
    {
        int width = sourceImage.image.getWidth();
        int height = sourceImage.image.getHeight();

        if (sourceImage == null)
        {
            throw new NullPointerException();
        }
        else if (tileWidth <= 0 || tileHeight <= 0)
        {
            throw new IllegalArgumentException();
        }
        else if ((width / tileWidth) * tileWidth != width)
        {
            throw new IllegalArgumentException();
        }
        else if ((height / tileHeight) * tileHeight != height)
        {
            throw new IllegalArgumentException();
        }
        else
        {
            this.sourceImage = sourceImage;
            // A 120x80 image with 40x20 tiles gives 3 columns, 4 rows and 12 tiles.
            tileCount = (width / tileWidth) * (height / tileHeight);
            this.index = 0;

            tiles = new TileRect[tileCount];
            cellGroups = new BoundsCalculator[tileCount];
            order = new int[tileCount];

            rows = height / tileHeight;
            columns = width / tileWidth;

            for (int y = 0; y < rows; ++y)
            {
                for (int x = 0; x < columns; ++x)
                {
                    // With 3 columns, the tile at x = 2, y = 1 gets index 5.
                    int i = y * columns + x;
                    TileRect image = new TileRect(this);
                    image.x = x * tileWidth;
                    image.y = y * tileHeight;
                    image.width = tileWidth;
                    image.height = tileHeight;
                    Slot cell = new Slot(this);
                    cell.index = i;
                    cell.count = 0;
                    cell.level = 0;

                    // Each group starts with only the slot for its own tile.
                    BoundsCalculator cellGroup = new BoundsCalculator(this);
                    cellGroup.cells = new Slot[1];
                    cellGroup.cells[0] = cell;

                    tiles[i] = image;
                    cellGroups[i] = cellGroup;
                    order[i] = i;
                }
            }
        }
    }

    public final void setIndex(int newIndex)
    {
        if ((newIndex < 0) || (newIndex >= order.length))
        {
            throw new IndexOutOfBoundsException();
        }

        index = newIndex;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void next()
    {
        ++index;

        // Wraps to 0 past the end, so repeated calls cycle through every position.
        if (index >= order.length)
            index = 0;
    }

    public final void previous()
    {
        --index;

        // Wraps from before the start to the last position.
        if (index < 0)
            index = order.length - 1;
    }

    public final void paint(Painter painter, int x, int y, int newIndex)
    {
        offsetX = x;
        offsetY = y;
        index = newIndex;

        // The cursor goes through order before a group is picked, so a reordered grid paints a
        // different tile at the same cursor.
        BoundsCalculator g = cellGroups[order[index]];
        for (int i = 0; i < g.cells.length; ++i)
        {
            Slot cell = g.cells[i];
            TileRect img = tiles[cell.index];

            // Every slot in the group is drawn at the same offset, copying its tile's source area
            // from the bitmap.
            painter.drawImageClipped(sourceImage, img.x, img.y, img.width, img.height, offsetX, offsetY);
        }
    }

    /**
     * Entries are later used as indices into cellGroups, so each must lie in 0..tileCount-1; index
     * is not reset here.
     */
    public final void setOrder(int[] newOrder)
    {
        order = newOrder;
    }

    public final int getBoundsX()
    {
        BoundsCalculator g = cellGroups[order[index]];

        // Reports the width of the current group's bounds.
        return g.getBounds().width;
    }

    public final int getBoundsY()
    {
        BoundsCalculator g = cellGroups[order[index]];

        return g.getBounds().height;
    }

    static TileRect[] getTiles(TileGrid tileGrid)
    {
        return tileGrid.tiles;
    }

    private TileGrid()
    {
    }

    /**
     * Produces H:MM, or H:MM:SS when hms is set; 90061000 ms with hms gives 25:01:01, or 1:01:01
     * when zero24 first drops whole days.
     */
    public static String formatTime(long ms, boolean hms, boolean zero24)
    {
        StringBuffer sb = new StringBuffer();

        long rem;
        long[] quot = new long[3];

        rem = ms;
        if (zero24)
        {
            rem = rem - ((rem / (1000 * 60 * 60 * 24)) * (1000 * 60 * 60 * 24));
        }

        quot[0] = rem / (1000 * 60 * 60);
        rem = rem - (quot[0] * (1000 * 60 * 60));
        quot[1] = rem / (1000 * 60);
        rem = rem - (quot[1] * (1000 * 60));

        sb.append(quot[0]).append(":");
        // Minutes and seconds are zero-padded to two digits; hours are not padded.
        if (quot[1] < 10)
        {
            sb.append("0").append(quot[1]);
        }
        else
        {
            sb.append(quot[1]);
        }

        if (hms)
        {
            sb.append(":");
            quot[2] = rem / 1000;

            if (quot[2] < 10)
            {
                sb.append("0").append(quot[2]);
            }
            else
            {
                sb.append(quot[2]);
            }
        }

        return sb.toString();
    }
}
