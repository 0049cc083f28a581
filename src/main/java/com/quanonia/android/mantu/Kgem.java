package com.quanonia.android.mantu;

public enum Kgem
    {
    Nfo, Ndb, Ali, Afry;

    public String toIntent() { return toString(); }
    public static Kgem fromIntent(String st) { return Kgem.valueOf(st); }

    /**
     * Only three names are accepted here. Afry and any other string throw, unlike fromIntent.
     */
    public static Kgem fromPmsg (String st)
        {
        if (st.equals("Ali"))
            {
            return Ali;
            }
        else if (st.equals("Ndb"))
            {
            return Ndb;
            }
        else if (st.equals("Nfo"))
            {
            return Nfo;
            }
        else
            {
            throw new RuntimeException("cannot parse kgem: " + st);
            }
        }
    }
