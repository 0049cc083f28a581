package com.quanonia.android.mantu;

/**
 * Upload bookkeeping for one gem, stored through Repogempac and updated by Mantuman.
 */
public class Gempac
    {
    final String gemid;
    /**
     * This stays null for a manual gem until updateGempacks finds its file.
     */
    String fpatGem; // absolute path
    Kuplst kuplst;
    /**
     * This counts bytes across all attempts, so it can exceed the file length. Mantuman gives up
     * past twenty times the file size.
     */
    long cbyteUploaded;
    final String urlTarget; // only for upload

    public Gempac(String gemid, String fpatGem, Kuplst kuplst, long cbyteUploaded, String urlTarget)
        {
        this.gemid = gemid;
        this.fpatGem = fpatGem;
        this.kuplst = kuplst;
        this.cbyteUploaded = cbyteUploaded;
        this.urlTarget = urlTarget;
        }

    public String TSTO()
        {
        return "gemid: " + gemid + ";\tfpatGem: " + fpatGem + ";\tcbyteUploaded: " + cbyteUploaded + ";\tkuplst: " + kuplst + ";\turlTarget: " + urlTarget + ";\t";
        }

    public void addCbyteUploaded(int c)
        {
        cbyteUploaded += c;
        }

    public void setKuplst(Kuplst kuplst)
        {
        this.kuplst = kuplst;
        }

    public String fpatGem() { return fpatGem; }
    public String urlTarget() { return urlTarget; }
    public Kuplst kuplst() { return kuplst; }
    public String gemid() { return gemid; }
    public long cbyteUploaded() { return cbyteUploaded; }
    }
