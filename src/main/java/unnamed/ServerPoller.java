/*
 * Runs a background thread that sends one HTTP GET at a time to a configured URL and exposes the
 * parsed reply. Callers queue a query with a request method, which only sets pending and
 * requestType. Every 200 ms the thread checks whether it may send, calls fetch, then notifies the
 * callback; the caller reads resultCode and resultData and calls clear to allow the next send. A
 * command request first polls a second query until the server signals completion, and only then
 * sends the command itself.
 */
package unnamed;

import cards.tarneeb.Main;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ServerPoller implements Runnable
{
    /**
     * Static, so shared by all instances; when the app property is missing it keeps whatever an
     * earlier instance set.
     */
    private static String url;
    private volatile Thread thread = null;
    /**
     * The query waiting to be sent. Each request method overwrites it, so only the latest unsent
     * query survives, and fetch clears it only on success, so a failed query is sent again.
     */
    private volatile String pending = null;

    public byte requestType = 0;
    public boolean loading = false;

    /**
     * Gates sending: it drops when a query starts and is raised again by run only once idle is
     * true and the throttle delay has passed since requestTime.
     */
    private boolean ready = true;
    /**
     * Set false when a main query is sent and back to true only by clear, reset or stop, so a
     * result must be cleared before the next query can go out.
     */
    private volatile boolean idle = true;

    /**
     * These three carry a command's preliminary poll: secondQuery is sent repeatedly until
     * step2Done is set, and pending follows after that.
     */
    private boolean twoStep = false;
    private boolean step2Done = true;
    private String secondQuery = null;

    private int secondCode = 0;
    private String secondData = null;

    public int resultCode = 0;
    public String resultData = null;

    private long requestTime;

    private static final String HEX = "0123456789ABCDEF";

    private Callback listener = null;

    /**
     * The URL is read only when the app property is present.
     */
    public ServerPoller(Callback callback)
    {
        if (Main.current().getAppProperty("URL") != null)
            url = Main.current().getAppProperty("URL");

        listener = callback;
    }

    private void reset()
    {
        ready = true;
        loading = false;
        pending = null;
        idle = true;

        requestType = 0;
        resultCode = 0;
        resultData = null;
        requestTime = System.currentTimeMillis();
    }

    /**
     * Replaces the thread field; a previous thread sees it no longer matches and leaves its loop.
     */
    public final synchronized void start()
    {
        reset();
        thread = new Thread(this);
        thread.start();
    }

    public final synchronized void stop()
    {
        thread = null;
        reset();
    }

    /**
     * The request work runs inside the synchronized block, so request methods called from other
     * threads wait while a network call is in progress.
     */
    public final void run()
    {
        Thread t = Thread.currentThread();

        try
        {

            while (t == thread)
            {
                long startTime = System.currentTimeMillis();

                synchronized (this)
                {
                    if (!loading && ready)
                    {
                        if (pending != null)
                        {
                            ready = false;
                            requestTime = System.currentTimeMillis();

                            // After requestCommand, cycles send "a=6&tid=..." until a reply of
                            // "1,0", or any code other than 0 and 1, ends that step; a later cycle
                            // then sends the "a=8" command.
                            if (twoStep && !step2Done)
                            {
                                fetchExtra(secondQuery);

                                // Code 1 with non-zero data keeps polling, and code 0 (also what a
                                // failed fetchExtra leaves) retries as well.
                                if (secondCode == 1)
                                {
                                    if (Integer.parseInt(secondData) == 0)
                                    {
                                        step2Done = true;
                                        secondQuery = null;
                                    }
                                }
                                else
                                {
                                    if (secondCode != 0)
                                    {
                                        resultCode = secondCode;
                                        resultData = secondData;
                                        step2Done = true;
                                        secondQuery = null;
                                    }
                                }
                            }
                            else
                            {
                                idle = false;
                                fetch(pending);

                                // Clearing the two-step flags here makes later plain requests skip
                                // the preliminary poll until requestCommand sets them again.
                                twoStep = false;
                                step2Done = false;

                                try
                                {
                                    // The callback may be null; the resulting exception is
                                    // swallowed.
                                    listener.onComplete();
                                }
                                catch (NullPointerException e)
                                {
                                }
                            }
                        }
                    }
                    else
                    {
                        // Throttle: ordinary queries wait 3000 ms from the last send and
                        // heartbeats (type 55) wait 15000 ms.
                        if (requestType != 55)
                        {
                            if ((System.currentTimeMillis() - requestTime) >= 3000)
                            {
                                if (idle) ready = true;
                            }
                        }
                        else
                        {
                            if ((System.currentTimeMillis() - requestTime) >= 15000)
                            {
                                if (idle) ready = true;
                            }
                        }
                    }
                }

                long delta = System.currentTimeMillis() - startTime;
                if (delta < 200)
                {
                    synchronized (this)
                    {
                        // Nothing here calls notify, so this acts as a sleep for the rest of the
                        // 200 ms cycle; an interrupt ends the thread.
                        wait(200 - delta);
                    }
                }
            }
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * True while a result has not been cleared or a query is queued.
     */
    public final boolean isBusy()
    {
        return ((!idle) | (pending != null));
    }

    /**
     * Reads the whole body: "1,abc" gives code 1 and data "abc", and "3" gives code 3 and null
     * data. An empty body leaves code 0 and still clears pending; failures give -2 and keep
     * pending for another try.
     */
    private void fetch(String query)
    {
        loading = true;
        resultCode = 0;
        resultData = null;

        InputStream is = null;
        HttpConnection conn = null;
        String queryURL = url + "?" + query;

        try
        {
            conn = (HttpConnection) Connector.open(queryURL);
            is = conn.openInputStream();
        }
        catch (Exception e)
        {
            close(is, conn);
            loading = false;
            resultCode = -2;

            return;
        }

        int ch;
        byte[] buffer = new byte[512];
        int count = 0;

        try
        {
            while ((ch = is.read()) != -1)
            {
                if (count == buffer.length) buffer = grow(buffer);
                buffer[count++] = (byte) ch;
            }
        }
        catch (Exception e)
        {
            close(is, conn);
            resultCode = -2;
            loading = false;
            return;
        }
        try
        {
            is.close();
            conn.close();
        }
        catch (Exception e)
        {
            resultCode = -2;
            loading = false;
        }

        if (count > 0)
        {
            try
            {
                String data = new String(buffer, 0, count, "UTF-8");
                int index = data.indexOf(",");
                if (index >= 0)
                {
                    resultCode = Integer.parseInt(data.substring(0, index));
                    resultData = data.substring(index + 1);
                }
                else
                {
                    resultCode = Integer.parseInt(data);
                    resultData = null;
                }
            }
            catch (Exception e)
            {
                resultCode = -2;
                loading = false;
                return;
            }
        }

        pending = null;
        loading = false;
    }

    /**
     * Reads and parses like fetch, but into secondCode and secondData, and leaves pending alone.
     * On a failure it writes -2 to resultCode while secondCode stays 0, so the poll is repeated.
     */
    private void fetchExtra(String query)
    {
        loading = true;
        secondCode = 0;
        secondData = null;

        int ch;
        int count;
        byte[] buffer;
        String queryURL;
        InputStream is = null;
        HttpConnection conn = null;

        buffer = new byte[512];

        queryURL = url + "?" + query;
        try
        {
            conn = (HttpConnection) Connector.open(queryURL);
            is = conn.openInputStream();
        }
        catch (Exception e)
        {
            close(is, conn);
            loading = false;
            resultCode = -2;

            return;
        }

        count = 0;
        try
        {
            while ((ch = is.read()) != -1)
            {
                if (count == buffer.length) buffer = grow(buffer);
                buffer[count++] = (byte) ch;
            }
        }
        catch (Exception e)
        {
            close(is, conn);
            loading = false;
            resultCode = -2;
            return;
        }

        try
        {
            is.close();
            conn.close();
        }
        catch (Exception e)
        {
            resultCode = -2;
            loading = false;
        }

        if (count > 0)
        {
            try
            {
                String data = new String(buffer, 0, count, "UTF-8");
                int index = data.indexOf(",");
                if (index >= 0)
                {
                    secondCode = Integer.parseInt(data.substring(0, index));
                    secondData = data.substring(index + 1);
                }
                else
                {
                    secondCode = Integer.parseInt(data);
                    secondData = null;
                }
            }
            catch (Exception e)
            {
                resultCode = -2;
                loading = false;
                return;
            }
        }

        loading = false;
    }

    /** Returns a buffer twice as long that holds what the full one held. */
    private static byte[] grow(byte[] buffer)
    {
        byte[] grown = new byte[buffer.length * 2];
        System.arraycopy(buffer, 0, grown, 0, buffer.length);
        return grown;
    }

    private static void close(InputStream is, HttpConnection conn)
    {
        try
        {
            if (is != null) is.close();
            if (conn != null) conn.close();
        }
        catch (Exception e)
        {
        }
    }

    /** Percent-encodes the UTF-8 bytes of a value for the query, all but letters, digits and -_.~ */
    private static String encode(String value)
    {
        StringBuffer out = new StringBuffer();
        byte[] bytes;
        try
        {
            bytes = String.valueOf(value).getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            bytes = String.valueOf(value).getBytes();
        }
        for (int i = 0; i < bytes.length; ++i)
        {
            // Masking to 0..255 keeps c >> 4 a valid index: a space becomes "%20", and "é" (bytes
            // C3 A9) becomes "%C3%A9".
            int c = bytes[i] & 0xFF;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-' || c == '_' || c == '.' || c == '~')
                out.append((char) c);
            else
                out.append('%').append(HEX.charAt(c >> 4)).append(HEX.charAt(c & 15));
        }
        return out.toString();
    }

    /**
     * Splits on commas outside square brackets, trims each piece, strips one outer bracket pair
     * and turns empty pieces into null, so "a, [b,c] ,,d" gives "a", "b,c", null, "d". Null or
     * blank input, or a ']' with no match, returns null; a trailing comma adds a final null.
     */
    public static String[] splitList(String str)
    {
        if (str == null) return null;
        str = str.trim();
        if (str.length() <= 0) return null;

        int bracket = 0;
        int last = 0;
        Vector out = new Vector();
        for (int i = 0; i < str.length(); ++i)
        {
            switch (str.charAt(i))
            {
                case ',':
                    if (bracket <= 0)
                    {
                        if (last < i)
                            out.addElement(str.substring(last, i));
                        else
                            out.addElement(null);

                        last = i + 1;
                    }
                    break;
                case '[':
                    ++bracket;
                    break;
                case ']':
                    --bracket;
                    if (bracket < 0) return null;
                    break;
            }
        }

        if (last < str.length())
            out.addElement(str.substring(last));
        else
            out.addElement(null);

        if (out.size() <= 0) return null;

        String[] vals = new String[out.size()];

        for (int i = 0; i < vals.length; ++i)
        {
            String val = (String) out.elementAt(i);
            if (val != null) val = val.trim();
            // "[]" becomes null; only the outermost pair is removed, so "[[x]]" gives "[x]".
            if ((val != null) && (val.startsWith("[")) && (val.endsWith("]"))) {
                if (val.length() <= 2)
                    val = null;
                else
                    val = val.substring(1, val.length() - 1).trim();
            }

            if ((val == null) || (val.length() <= 0))
                vals[i] = null;
            else
                vals[i] = val;
        }

        return vals;
    }

    /**
     * Each request method tags requestType and replaces pending; nothing is sent until the
     * thread's next eligible cycle.
     */
    public final synchronized void requestInit()
    {
        requestType = 1;

        pending = "a=1";
    }

    public final synchronized void requestCreateTable(String name, boolean shortGame, String userName, String userPhone, int avatar, int games, int wins, int losses)
    {
        requestType = 2;

        pending = "a=2";
        pending += "&tn=" + encode(name);
        // 31 for a short game and 51 otherwise, the same sizes GameFlow passes to CardGame.
        pending += "&tt=" + (shortGame ? "31" : "51");

        pending += "&uic=" + avatar;
        pending += "&un=" + encode(userName);
        pending += "&uph=" + encode(userPhone);
        pending += "&gt=" + games;
        pending += "&gw=" + wins;
        pending += "&gl=" + losses;
    }

    public final synchronized void requestTableStatus(int id, int seat)
    {
        requestType = 3;

        pending = "a=3";
        pending += "&tid=" + id;
        pending += "&hid=" + seat;
    }

    public final synchronized void requestJoinTable(int id, int seat, String userName, String userPhone, int avatar, int games, int wins, int losses)
    {
        requestType = 4;

        pending = "a=4";
        pending += "&tid=" + id;
        pending += "&hid=" + seat;
        pending += "&un=" + encode(userName);
        pending += "&uph=" + encode(userPhone);
        pending += "&uic=" + avatar;
        pending += "&gt=" + games;
        pending += "&gw=" + wins;
        pending += "&gl=" + losses;
    }

    public final synchronized void requestStart(int id, int seat)
    {
        requestType = 5;

        pending = "a=5";
        pending += "&tid=" + id;
        pending += "&hid=" + seat;
    }

    public final synchronized void requestEnd(int id, int seat)
    {
        requestType = 7;

        pending = "a=7";
        pending += "&tid=" + id;
        pending += "&hid=" + seat;
    }

    /**
     * Sets up the preliminary "a=6" poll for the same table, which run sends before this "a=8"
     * query.
     */
    public final synchronized void requestCommand(int id, int seat, int cmdType, String message)
    {
        requestType = 8;

        twoStep = true;
        step2Done = false;
        secondQuery = "a=6";
        secondQuery += "&tid=" + id;

        pending = "a=8";
        pending += "&tid=" + id;
        pending += "&hid=" + seat;
        pending += "&cmd=" + cmdType;
        pending += "&val=" + encode(message);
    }

    public final synchronized void requestHeartbeat()
    {
        requestType = 55;

        pending = "a=55";
    }

    /**
     * Unlike reset, this leaves pending and ready alone; setting idle lets run raise ready again
     * once the throttle delay has passed.
     */
    public final synchronized void clear()
    {
        resultCode = 0;
        resultData = null;
        requestType = 0;
        idle = true;
    }
}
