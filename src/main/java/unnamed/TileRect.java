/*
 * Holds one tile's pixel rectangle within the source bitmap, initially zero.
 */
package unnamed;

final class TileRect
{
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    TileRect(TileGrid tileGrid)
    {
    }
}
