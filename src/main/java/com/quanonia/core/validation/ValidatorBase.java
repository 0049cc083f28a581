package com.quanonia.core.validation;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.resource.Corst;
import com.quanonia.core.resource.Mst;
import com.quanonia.core.tools.StringTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;

/**
 * Base of all validators. It reads the shared XML attributes and turns a subclass's raw result
 * into message text and an error indicator for the event being checked.
 */
public abstract class ValidatorBase
{
  /** Vychozi hodnota atributu group */
  public static final String VALGR_DEFAULT = "default";
  /** Mnozina obsahujici jen VALGR_DEFAULT */
  public static final Set<String> hlmValgrDefault = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(ValidatorBase.VALGR_DEFAULT)));

  public final Kvryevt kvryevt;

  /** Nastaveni indikatoru chyby na submitu */
  private Kerrind kerrindSubmit;
  /** Jestli je kerrindSubmit zadan explicitne devem */
  public final boolean fKerrindSubmitExplicit;

  /** Nastaveni indikatoru chyby na change */
  private Kerrind kerrindChange;
  /** Jestli je kerrindChange zadan explicitne devem */
  public final boolean fKerrindChangeExplicit;

  /** Vlastni hlaska zadana devem. Pokud neni zadana, je null. */
  public final String ustCustomMessage;

  /** Skupiny validatoru z atributu group */
  public Set<String> hlmValgr;

  public ValidatorBase(Attributes xmlAttrs) 
  {
    // A missing or unparsable verifyat falls back to SUBMIT.
    Kvryevt kvryevt = (xmlAttrs.getValue("verifyat") != null) ? Kvryevt.parse(xmlAttrs.getValue("verifyat"), Kvryevt.class) : null;
    this.kvryevt = (kvryevt == null) ? Kvryevt.SUBMIT : kvryevt;
    this.kerrindSubmit = Kerrind.parse(xmlAttrs.getValue("submitindicator"), Kerrind.class);
    // The explicit flags are taken before the defaults fill in. This lets ensureNoVisualKerrind
    // tell a developer-set VISUAL apart from the default one.
    this.fKerrindSubmitExplicit = kerrindSubmit != null;
    if(kerrindSubmit == null)
      kerrindSubmit = Kerrind.BOTH;
    this.kerrindChange = Kerrind.parse(xmlAttrs.getValue("changeindicator"), Kerrind.class);
    this.fKerrindChangeExplicit = kerrindChange != null;
    if(kerrindChange == null)
      kerrindChange = Kerrind.VISUAL;
    this.ustCustomMessage = xmlAttrs.getValue("message");

    // Pokud neni zadane group, je to shodne s group="default"
    String ustGroup = xmlAttrs.getValue("group");
    // Group names are space-separated, so "a b" yields {"a", "b"}. Both sets are unmodifiable, and
    // validators with no group all share the same default set.
    this.hlmValgr = StringTool.isNullOrEmpty(ustGroup)
        ? hlmValgrDefault
        : Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(StringTool.rgstSplit(ustGroup, ' ',
            true))));
  }

  /**
   * Zda ma validator alespon jednu skupinu spolecnou s danou mnozinou.
   */
  public boolean fHasAnyValgr(Set<String> hlmValgr)
  {
    return !Collections.disjoint(this.hlmValgr, hlmValgr);
  }

  /**
   * Sparsuj data z uzlu a daj Valres. Pokud je kvryevt=change a tento to podporuje, pak vyhodnoceni podle
   * kerrindChange. Pokud ne, tak submit.
   */
  public final Valres valresFromNode(ControlData controlData, Kvryevt evolik)
  {
    Valres valres = this.valresFromNodeI(controlData);
    // The change indicator applies only when the event is CHANGE and this validator verifies on
    // CHANGE. Otherwise the submit indicator decides.
    Kerrind kerrind = (evolik == Kvryevt.CHANGE && this.kvryevt == Kvryevt.CHANGE) ? this.kerrindChange : this.kerrindSubmit;
    String ustMessage = "";

    if(kerrind.fText())
    {
      // The custom message replaces the subclass text for any non-permitted result, delayed ones
      // included. A permitted result keeps its own text, which is "" for permitSubmission.
      ustMessage =
          (!valres.fPermitSubmission() && (!StringTool.isNullOrEmpty(ustCustomMessage)))
            ? ustCustomMessage 
            : valres.ustMsg;

      // Only non-empty text is wrapped in the message template. Without a text indicator the
      // message stays "".
      if(ustMessage.length() > 0)
      {
        ustMessage = Corst.Validation.MsgTemplate.Mst(ustMessage).UstGet();
      }
    }
    return new Valres(valres.kpolsub, ustMessage, /*Jen korekce pri zamitnuti*/!valres.fPermitSubmission() && kerrind.fVisual());
  }

  /**
   * Nahradi vizualni indikator chyby textovym; pri explicitnim zadani zobrazi upozorneni.
   */
  public void ensureNoVisualKerrind(String ustOrigin)
  {
    // Only VISUAL is turned into TEXT; BOTH is left as it is. The alert appears only when the
    // developer set VISUAL explicitly.
    if (Kerrind.VISUAL.equals(kerrindChange))
    {
      if (this.fKerrindChangeExplicit)
        MobileDeviceAPI.getInstance().showAlert(Corst.FormFillScreen.InvalidFormDialogDebug.VisualErrindNotSupported.Mst(ustOrigin).UstGet());
      kerrindChange = Kerrind.TEXT;
    }

    if (Kerrind.VISUAL.equals(kerrindSubmit))
    {
      if (this.fKerrindSubmitExplicit)
        MobileDeviceAPI.getInstance().showAlert(Corst.FormFillScreen.InvalidFormDialogDebug.VisualErrindNotSupported.Mst(ustOrigin).UstGet());
      kerrindSubmit = Kerrind.TEXT;
    }
  }

  /** Vyhodnoceni validace nad daty prvku */
  protected abstract Valres valresFromNodeI(ControlData controlData);

  /**
   * Vysledek nekolika validaci dohromady.
   */
  public static class Valresag
  {
    /** ma jeden <=> (k validatorBase) z stejneho indexu */
    List<Valres> rgvalres = new Vector<Valres>();
    /** ma jeden <=> (k valres) z stejneho indexu */
    List<ValidatorBase> rgvalidator = new Vector<ValidatorBase>();

    /** Cache souctu; nuluje se pri zmene kolekce. */
    private Valres valresSum = null;

    /**
     * Validators and results sit at the same index in two parallel lists. Adding clears the cached
     * sum.
     */
    public void add(ValidatorBase vlt, Valres valres)
    {
      valresSum = null;
      rgvalidator.add(vlt);
      rgvalres.add(valres);
    }


    /**
     * Soucet vsech vysledku.
     */
    public Valres valresSum()
    {
      if (valresSum == null)
      {
        Kpolsub kpolsub = Kpolsub.PERMIT_SUBMISSION;
        StringBuilder sbUstErrmsgSum = new StringBuilder();
        boolean fErrorIndicator = false;

        for (int i = 0; i < rgvalres.size(); i++)
        {
          Valres valres = rgvalres.get(i);

          // Empty messages add no separator, so "A", "", "B" join to "A\nB". With no results, the
          // sum permits submission with an empty message.
          if(sbUstErrmsgSum.length() > 0 && !StringTool.isNullOrEmpty(valres.ustMsg))
            sbUstErrmsgSum.append("\n");

          sbUstErrmsgSum.append(valres.ustMsg);
          kpolsub = Kpolsub.kpolsubSelectStronger(kpolsub, valres.kpolsub);
          fErrorIndicator |= valres.fErrorIndicator;
        }
        valresSum = new Valres(kpolsub, sbUstErrmsgSum.toString(), fErrorIndicator);
      }

      return valresSum;
    }

    /**
     * Prislusny valres daneho validatoru. Pokud validator nema valres, pak permitSubmission.
     */
    public Valres valresGet(ValidatorBase vlt)
    {
      int nIdx = rgvalidator.indexOf(vlt);
      // indexOf matches by equals, so a validator added twice returns its first result.
      return nIdx >= 0 ? rgvalres.get(nIdx) : Valres.permitSubmission;
    }
  }

  /** Vysledek validace. */
  public static class Valres
  {
    public final static Valres permitSubmission = new Valres(Kpolsub.PERMIT_SUBMISSION, "", false);

    public final Kpolsub kpolsub;
    /** Pro permitSubmission == ""; */
    public final String ustMsg;
    /** Zda zobrazit vizualni indikator chyby */
    public final boolean fErrorIndicator;

    /**
     * Results come only from these factories and from valresFromNode. Forbid and delayed results
     * start without the error indicator, and valresFromNode sets it.
     */
    private Valres(Kpolsub kpolsub, String ustMsg, boolean fErrorIndicator) 
    {
      this.kpolsub = kpolsub;
      this.ustMsg = ustMsg;
      this.fErrorIndicator = fErrorIndicator;
    }

    public static Valres forbidSubmission(Mst msg)
    {
      return new Valres(Kpolsub.FORBID_SUBMISSION, msg.UstGet(), false);
    }
    
    public static Valres delayedSubmission(Mst msg)
    {
      return new Valres(Kpolsub.DELAYED_SUBMISSION, msg.UstGet(), false);
    }

    public boolean fPermitSubmission()
    {
      return this.kpolsub == Kpolsub.PERMIT_SUBMISSION;
    }
    
    public boolean fDelayedSubmission()
    {
      return this.kpolsub == Kpolsub.DELAYED_SUBMISSION;
    }
    
    public boolean fForbidSubmission()
    {
      return this.kpolsub == Kpolsub.FORBID_SUBMISSION;
    }
  }
}
