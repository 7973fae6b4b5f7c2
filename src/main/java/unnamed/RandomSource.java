/*
 * Hands out ints from one unseeded java.util.Random created per instance.
 */
package unnamed;

import java.util.Random;

public final class RandomSource
{
    private final Random random;

    public RandomSource()
{
    random = new Random();
}

    public final int nextInt()
    {
        return random.nextInt();
    }
}
