package unnamed;

import cards.tarneeb.Main;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ServerPoller implements Runnable
{
    private static String url;
    private volatile Thread thread = null;
    private String pending = null;

    public byte requestType = 0;
    public boolean loading = false;

    private boolean ready = true;
    private boolean idle = true;

    private boolean twoStep = false;
    private boolean step2Done = true;
    private String secondQuery = null;

    private int secondCode = 0;
    private String secondData = null;

    public int resultCode = 0;
    public String resultData = null;

    private long requestTime;

    private Callback listener = null;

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

                            if (twoStep && !step2Done)
                            {
                                fetchExtra(secondQuery);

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
                                        secondQuery = null;
                                    }
                                }
                            }
                            else
                            {
                                idle = false;
                                fetch(pending);

                                twoStep = false;
                                step2Done = false;

                                try
                                {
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
                        wait(200 - delta);
                    }
                }
            }
        }
        catch (InterruptedException e)
        {
        }
    }

    public final boolean isBusy()
    {
        return ((!idle) | (pending != null));
    }

    private void fetch(String query)
    {
        loading = true;
        resultCode = 0;
        resultData = null;

        InputStream is;
        HttpConnection conn;
        String queryURL = url + "?" + query;

        try
        {
            conn = (HttpConnection) Connector.open(queryURL);
            is = conn.openInputStream();
        }
        catch (Exception e)
        {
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
                buffer[count++] = (byte) ch;
            }
        }
        catch (Exception e)
        {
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

    private void fetchExtra(String query)
    {
        loading = true;
        secondCode = 0;
        secondData = null;

        int ch;
        int count;
        byte[] buffer;
        String queryURL;
        InputStream is;
        HttpConnection conn;

        buffer = new byte[512];

        queryURL = url + "?" + query;
        try
        {
            conn = (HttpConnection) Connector.open(queryURL);
            is = conn.openInputStream();
        }
        catch (Exception e)
        {
            loading = false;
            resultCode = -2;

            return;
        }

        count = 0;
        try
        {
            while ((ch = is.read()) != -1)
            {
                buffer[count++] = (byte) ch;
            }
        }
        catch (Exception e)
        {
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

    public final void requestInit()
    {
        requestType = 1;

        pending = "a=1";
    }

    public final void requestCreateTable(String name, boolean deck, String userName, String userPhone, int avatar, int planIndex, int minScore, int gameLevel)
    {
        requestType = 2;

        pending = "a=2";
        pending += "&tn=" + name;
        pending += "&tt=" + (deck ? "31" : "51");

        pending += "&uic=" + avatar;
        pending += "&un=" + userName;
        pending += "&uph=" + userPhone;
        pending += "&gt=" + planIndex;
        pending += "&gw=" + minScore;
        pending += "&gl=" + gameLevel;
    }

    public final void requestTableStatus(int id, int hostCode)
    {
        requestType = 3;

        pending = "a=3";
        pending += "&tid=" + id;
        pending += "&hid=" + hostCode;
    }

    public final void requestJoinTable(int id, int hostCode, String userName, String userPhone, int avatar, int planIndex, int minScore, int gameLevel)
    {
        requestType = 4;

        pending = "a=4";
        pending += "&tid=" + id;
        pending += "&hid=" + hostCode;
        pending += "&un=" + userName;
        pending += "&uph=" + userPhone;
        pending += "&uic=" + avatar;
        pending += "&gt=" + planIndex;
        pending += "&gw=" + minScore;
        pending += "&gl=" + gameLevel;
    }

    public final void requestStart(int id, int hostCode)
    {
        requestType = 5;

        pending = "a=5";
        pending += "&tid=" + id;
        pending += "&hid=" + hostCode;
    }

    public final void requestEnd(int id, int hostCode)
    {
        requestType = 7;

        pending = "a=7";
        pending += "&tid=" + id;
        pending += "&hid=" + hostCode;
    }

    public final void requestCommand(int id, int hostCode, int cmdType, String message)
    {
        requestType = 8;

        twoStep = true;
        step2Done = false;
        secondQuery = "a=6";
        secondQuery += "&tid=" + id;

        pending = "a=8";
        pending += "&tid=" + id;
        pending += "&hid=" + hostCode;
        pending += "&cmd=" + cmdType;
        pending += "&val=" + message;
    }

    public final void requestHeartbeat()
    {
        requestType = 55;

        pending = "a=55";
    }

    public final void clear()
    {
        resultCode = 0;
        resultData = null;
        requestType = 0;
        idle = true;
    }
}
