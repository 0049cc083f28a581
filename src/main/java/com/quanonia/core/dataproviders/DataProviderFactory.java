/*
 * Attaches data providers and calculators to a data node according to its control type, so that
 * the node's outputs can be fed from expressions. createDataProviders is the single public entry
 * point: it dispatches on the control type id to a type-specific builder, then adds crown and
 * root-node providers that cut across types. Nearly every builder follows one pattern: it wraps a
 * reference string in an Expression and, only when isValid() holds, parses the matching refarg
 * string with Refargs.refargsFromSt against the node's model, builds a provider for a named output
 * and registers it with addDprovi. Most builders end up calling addTQLPlidOutputProvider, which
 * reads the reference and refarg through a pair of Plsid keys.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.Kdtyp;
import com.quanonia.core.model.TemplateNode;
import com.quanonia.core.model.data.ActButtonData;
import com.quanonia.core.model.data.ButtonData;
import com.quanonia.core.model.data.CallButtonData;
import com.quanonia.core.model.data.CheckboxData;
import com.quanonia.core.model.data.ChoiceDataBase;
import com.quanonia.core.model.data.CloseButtonData;
import com.quanonia.core.model.data.ComboData;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.FildwlData;
import com.quanonia.core.model.data.GeneratedPanelData;
import com.quanonia.core.model.data.Kconfirm;
import com.quanonia.core.model.data.LabelData;
import com.quanonia.core.model.data.LinkData;
import com.quanonia.core.model.data.NclcItemCount;
import com.quanonia.core.model.data.PanelData;
import com.quanonia.core.model.data.PhotoData;
import com.quanonia.core.model.data.PhotoviewData;
import com.quanonia.core.model.data.Pllfoid;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.data.ReportviewData;
import com.quanonia.core.model.data.RootNodeData;
import com.quanonia.core.model.data.TextboxData;
import com.quanonia.core.model.types.GeneratorAction;
import com.quanonia.core.model.types.KLayout;
import com.quanonia.core.model.types.Kchoice;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;

import java.util.Arrays;

/**
 * Holds static helpers only and keeps no state, so every call works only on the node passed in and
 * on that node's model.
 */
public class DataProviderFactory {

  /**
   * Callers pass a fully linked node: several builders read its parent, its root and its model,
   * and they cast the node to the class that matches its control type id.
   */
  public static void createDataProviders(DataNode node) {

    // Nothing is added when fHasDprovi() is true, so this guard must stay ahead of the switch and
    // of the crown and root steps below.
    if (node.fHasDprovi()) {
      return;
    }

    // Each case casts the node to the data class for that id, so a node whose id and class
    // disagree throws ClassCastException here. An id with no case gets no type-specific providers
    // but still reaches the crown and root steps.
    switch (node.getControlType().getId()) {
      case 1:
      case 24:
      case 25:
        createButtonDataProviders(node);
        break;

      case 2:
        createCheckboxDataProviders((CheckboxData) node);
        break;

      // Case 3 has no break, so a combo first gets its None output provider and then falls into
      // case 7 to get every choice provider as well.
      case 3:
        // Choice Combo
        createNoneDataProvider((ComboData) node);

      // Reached both directly for id 7 and by fall-through from id 3.
      case 7:
        // Continue here for ChoiceCombo and ChoiceRadio
        createChoiceDataProviders((ChoiceDataBase) node);
        break;

      // Generated rows take their crown from createSylRowProvider, which is why they are excluded
      // from the crown step after the switch.
      case 4:
        createSylRowProvider((GeneratedPanelData) node);
        break;

      case 5:
      case 9:
        createLabelDataProviders((LabelData) node);
        break;

      // A panel gets child, footer-button and label providers; the icon-submit provider is added
      // only for a panel whose direct parent is the root node.
      case 6:
        PanelData pnl = (PanelData) node;
        createSylChildProvider(pnl);
        createSylFooterButtonProvider(pnl);
        createLabelOfCntDataProvider(node);
        if (node.nodeParentGet() == node.nodeRootGet()) {
          createIconSubmitProvider(pnl);
        }
        break;

      // The node must be both a TemplateNode and a PanelData, because it is cast to each. The
      // generator is added first, then the child provider, and the header provider only for TABLE
      // layout.
      case 10:
        createTemplateNodeDataProviders((TemplateNode) node);
        PanelData pnlt = (PanelData) node;
        createSylChildProvider(pnlt);
        if (KLayout.TABLE == pnlt.klayoutGet()) {
          createSylHeaderProvider(pnlt);
        }
        break;

      case 11:
        createTextboxDataProviders(node);
        break;

      case 12:
        createLocationProviders(node);
        break;

      case 13:
        createPhotoProviders(node);
        break;

      case 21:
        createPhotoviewProviders((PhotoviewData) node);
        break;

      case 14:
        createSignatureProviders(node);
        break;

      case 22:
        createReportViewDataProviders((ReportviewData) node);
        break;
      case 18:
        createLinkDataProviders((LinkData) node);
        break;
      case 23:
        createFildwlDataProviders((FildwlData) node);
        break;

      case 19:
        createCallButtonDataProviders((CallButtonData) node);
        break;

      case 20:
        createActButtonDataProviders((ActButtonData) node);
        break;

      case 16:
        createCloseButtonDataProviders((CloseButtonData) node);
        break;
    }

    // Every ControlData except GeneratedPanelData gets a crown provider once its type-specific
    // providers have been added.
    if ((node instanceof ControlData) && !(node instanceof GeneratedPanelData)) {
      createSylCrownProvider((ControlData) node);
    }

    // Root-node providers are added in addition to, not instead of, anything the switch added.
    if (node instanceof RootNodeData) {
      createRootNodeProviders(node);
    }

  }

  /**
   * Adds the label and confirm providers, then a parameters provider when ParamReference is valid,
   * and finally the Text and Enabled outputs.
   */
  private static void createCloseButtonDataProviders(CloseButtonData data) {
    createLabelOfCntDataProvider(data);
    createConfirmDprov(data);

    // Parameters
    Expression expression = new Expression((String) data.getSimpleValue(Plsid.ParamReference, null));
    // The refarg is read before the validity check but used only inside it.
    String strRefargs = (String) data.getSimpleValue(Plsid.ParamRefarg, null);
    if (expression.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(data.model(), strRefargs);
      TQLPlidParamsOutputProvider prov = new TQLPlidParamsOutputProvider(data, expression, refargs);
      data.addDprovi(prov);
    }

    addTQLPlidOutputProvider(data, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);
    addTQLPlidOutputProvider(data, Plsid.EnabledReference, Plsid.EnabledRefarg, Plsfoid.Enabled);
  }

  /**
   * Casts to LabelData so that a TextboxData takes the textbox branch in createLabelDataProviders,
   * then adds the ScanText, Hint and Enabled outputs.
   */
  private static void createTextboxDataProviders(DataNode node) {
    createLabelDataProviders((LabelData) node);
    addTQLPlidOutputProvider(node, Plsid.ScanTextReference, Plsid.ScanTextRefArg, Plsfoid.ScanText);
    addTQLPlidOutputProvider(node, Plsid.HintReference, Plsid.HintRefarg, Plsfoid.Hint);
    addTQLPlidOutputProvider(node, Plsid.EnabledReference, Plsid.EnabledRefarg, Plsfoid.Enabled);
  }

  /**
   * Reads IconSubmit and IconargSubmit with null defaults and feeds a single String result into
   * the IconSubmitV output.
   */
  private static void createIconSubmitProvider(PanelData pnl) {

    String reference = (String) pnl.getSimpleValue(Plsid.IconSubmit, null);
    Expression expression = new Expression(reference);
    if (expression.isValid()) {
      String referenceArgs = (String) pnl.getSimpleValue(Plsid.IconargSubmit, null);
      Refargs refargs = Refargs.refargsFromSt(pnl.model(), referenceArgs);
      TQLProvider provider =
          new TQLProvider(
              pnl, expression, new Class[] {String.class}, refargs, Arrays.asList(Plsfoid.IconSubmitV));
      pnl.addDprovi(provider);
    }
  }

  /**
   * We check if the dynamic grid panel of this row has reference on the row. If that is the case,
   * provide it. Otherwise, if the row's parent is a panel, add the default crown and child providers.
   */
  private static void createSylRowProvider(GeneratedPanelData pnl) {

    // Each syl builder does nothing when the model's fSyl() is false.
    if (!pnl.model().fSyl()) {
      return;
    }

    // This is the dynamic grid panel of the row.
    PanelData dgp = (PanelData) pnl.nobParentGet();

    // The row reference is read from the dynamic grid panel above the row, while the provider
    // created below is attached to the row itself.
    Expression expression = new Expression(dgp.refSylnRowGet());

    // A valid row expression yields one provider that fills both SylCrown and SylChild.
    if (expression.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(pnl.model(), dgp.refargSylnRowGet());

      TQLSylProvider provider =
          new TQLSylProvider(
              pnl, expression, refargs, Plsfoid.SylCrown, Plsfoid.SylChild);

      pnl.addDprovi(provider);
    } else if (pnl.nodeParentGet() instanceof PanelData) {

      // Without a row expression, and only under a PanelData parent, two default providers are
      // added: one for SylCrown and one for SylChild, each given SylChild as its second argument.
      DclcSylChild provCrown =
          new DclcSylChild(pnl, Plsfoid.SylCrown, Plsfoid.SylChild);

      pnl.addDprovi(provCrown);

      DclcSylChild provChild =
          new DclcSylChild(pnl, Plsfoid.SylChild, Plsfoid.SylChild);

      pnl.addDprovi(provChild);
    }
  }

  /**
   * The caller adds this only for TABLE layout; it is skipped when fSyl() is false or when
   * fStaticMtaSyl() is true.
   */
  private static void createSylHeaderProvider(PanelData pnl) {

    if (!pnl.model().fSyl()) {
      return;
    }


    // Unlike the row and footer builders, the header, child and crown builders all stop here for a
    // node with fStaticMtaSyl().
    if (pnl.fStaticMtaSyl()) {
      return;
    }

    Expression expression = new Expression(pnl.refSylnHeaderGet());
    if (expression.isValid()) {

      Refargs refArgs = Refargs.refargsFromSt(pnl.model(), pnl.refargSylnHeaderGet());

      TQLSylProvider provider =
          new TQLSylProvider(pnl, expression, refArgs, Plsfoid.SylHeader);

      pnl.addDprovi(provider);

    }
  }

  /**
   * Uses the panel's own child reference, falling back to a default DclcSylChild only when the
   * parent is a PanelData; otherwise no child provider is added.
   */
  private static void createSylChildProvider(PanelData pnl) {

    if (!pnl.model().fSyl()) {
      return;
    }

    if (pnl.fStaticMtaSyl()) {
      return;
    }

    // An invalid expression and a non-panel parent together leave the panel with no SylChild
    // provider.
    Expression expression = new Expression(pnl.refSylnChildGet());

    if (expression.isValid()) {
      Refargs refArgs = Refargs.refargsFromSt(pnl.model(), pnl.refargSylnChildGet());

      TQLSylProvider provider =
          new TQLSylProvider(pnl, expression, refArgs, Plsfoid.SylChild);

      pnl.addDprovi(provider);

    } else if (pnl.nodeParentGet() instanceof PanelData) {
      // Source and target are both SylChild in this fallback.
      DclcSylChild provider = new DclcSylChild(pnl, Plsfoid.SylChild, Plsfoid.SylChild);
      pnl.addDprovi(provider);
    }
  }


  /**
   * Called from createDataProviders for every ControlData except generated rows; it has the same
   * guards and fallback as the child builder but writes SylCrown.
   */
  private static void createSylCrownProvider(ControlData data) {

    if (!data.model().fSyl()) {
      return;
    }

    if (data.fStaticMtaSyl()) {
      return;
    }

    Expression expression = new Expression(data.refSylnCrownGet());

    if (expression.isValid()) {
      Refargs refArgs = Refargs.refargsFromSt(data.model(), data.refargSylnCrownGet());

      TQLSylProvider provider =
          new TQLSylProvider(data, expression, refArgs, Plsfoid.SylCrown);

      data.addDprovi(provider);

    } else if (data.nodeParentGet() instanceof PanelData) {
      // The fallback crown takes SylChild as its second argument, the same as the crown fallback
      // in createSylRowProvider.
      DclcSylChild provider = new DclcSylChild(data, Plsfoid.SylCrown, Plsfoid.SylChild);
      data.addDprovi(provider);
    }
  }

  /**
   * Has no fStaticMtaSyl check, so a static panel can still get a footer-button provider.
   */
  private static void createSylFooterButtonProvider(ControlData data) {

    if (!data.model().fSyl()) {
      return;
    }

    Expression expression = new Expression(data.refSylnFooterButtonGet());

    if (expression.isValid()) {
      Refargs refArgs = Refargs.refargsFromSt(data.model(), data.refargSylnFooterButtonGet());
      TQLSylProvider provider =
          new TQLSylProvider(data, expression, refArgs, Plsfoid.SylFooterButton);
      data.addDprovi(provider);
    }
  }

  /**
   * The location provider is added unconditionally, with no expression check, followed by the
   * container label.
   */
  private static void createLocationProviders(DataNode node) {
    // Add location provider..
    DprovLocation prov = new DprovLocation(node);
    node.addDprovi(prov);

    // Add provider for label of container..
    createLabelOfCntDataProvider(node);
  }

  /**
   * Shared by most builders: it fills the Label output from LabelReference and LabelRefarg when
   * that expression is valid.
   */
  private static void createLabelOfCntDataProvider(DataNode node) {
    addTQLPlidOutputProvider(node, Plsid.LabelReference, Plsid.LabelRefarg, Plsfoid.Label);
  }

  /**
   * For example, a button with three actions of which one has an empty refargsTarget gets two
   * DclcAddButton providers, followed by the Text, Enabled and Label outputs.
   */
  private static void createButtonDataProviders(DataNode node) {
    ButtonData button = (ButtonData) node;

    // The action list is read again on every pass through the loop; the count is taken from
    // getCount() and each action is cast to GeneratorAction.
    for (int i = 0; i < button.getActions().getCount(); i++) {
      GeneratorAction action = (GeneratorAction) button.getActions().quxGetValue(i);
      addManualGeneratorProvider(node, action);
    }
    addTQLPlidOutputProvider(button, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);
    addTQLPlidOutputProvider(button, Plsid.EnabledReference, Plsid.EnabledRefarg, Plsfoid.Enabled);
    createLabelOfCntDataProvider(node);
  }

  /**
   * A photo view gets only a values provider, with String as its result type, and nothing else.
   */
  private static void createPhotoviewProviders(PhotoviewData siw) {
    Expression expression = new Expression(siw.getReference());
    if (expression.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(siw.model(), siw.getRefArg());
      TQLProvider provider =
          new TQLProvider(
              siw, expression, new Class[] {String.class}, refargs, Arrays.asList(Pllfoid.Values));
      siw.addDprovi(provider);
    }
  }

  /**
   * Builds, in order: the values list, Label, Enabled, the mode-specific outputs and calculators,
   * NcalcSelectedText, and finally one value-or-key provider.
   */
  private static void createChoiceDataProviders(ChoiceDataBase choice) {

    Expression expression = new Expression(choice.getReference());
    if (expression.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(choice.model(), choice.getRefArg());
      TQLProvider provider =
          new TQLProvider(
              choice,
              expression,
              choice.rgstgcGetValuesExpression(),
              refargs,
              Arrays.asList(Pllfoid.Values));
      choice.addDprovi(provider);
    }

    // Label
    createLabelOfCntDataProvider(choice);

    // Enabled
    addTQLPlidOutputProvider(choice, Plsid.EnabledReference, Plsid.EnabledRefarg, Plsfoid.Enabled);

    // Only AUTOCOMPLETE choices get Text and Hint outputs and the calculator that also takes the
    // text into account.
    if (choice.kchoiceGet() == Kchoice.AUTOCOMPLETE) {

      // Text
      addTQLPlidOutputProvider(choice, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);

      // Hint
      addTQLPlidOutputProvider(choice, Plsid.HintReference, Plsid.HintRefarg, Plsfoid.Hint);

      choice.addNclc(new ChoiceDataBase.NcalcTextAndIitemAndCompatibleModeKeySelected(choice));

    } else {
      // Every other choice kind gets the calculator without text.
      choice.addNclc(new ChoiceDataBase.NcalcIitemAndCompatibleModeKeySelected(choice));
    }

    // Added for every choice kind, after the mode-specific calculator.
    choice.addNclc(new ChoiceDataBase.NcalcSelectedText(choice));

    String valueReference = choice.getValueReference();
    String keyReference = choice.getKeyReference();

    Expression exp1 = new Expression(valueReference);
    Expression exp2 = new Expression(keyReference);

    // The value reference takes precedence: when both expressions are valid, only DprovValRef is
    // added and the key reference is ignored.
    if (exp1.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(choice.model(), choice.getValueRefArg());
      DprovValRef prov =
          new DprovValRef(choice, exp1, choice.rgstgcGetValuesExpression(), refargs);

      choice.addDprovi(prov);

    } else if (exp2.isValid()) {

      // The key provider's single result type is the key type of the choice's current values list.
      Class[] rgstgcResult = new Class[] {choice.pllGetValues().stgcKey()};

      Refargs refargs = Refargs.refargsFromSt(choice.model(), choice.getKeyRefArg());
      DprovKeyRef prov = new DprovKeyRef(choice, exp2, rgstgcResult, refargs);

      choice.addDprovi(prov);
    }

  }

  /**
   * Adds up to five single-output providers (name, main menu, footer, floating button and title),
   * then the confirm provider. Each is read with an empty-string default and skipped when its
   * expression is invalid.
   */
  private static void createRootNodeProviders(DataNode node) {
    RootNodeData rnData = (RootNodeData) node;

    // The name..
    Expression rdtName =
        new Expression(rnData.getSimpleValue(Plsid.RdtNameReference, ""));

    if (rdtName.isValid()) {
      // Result types are declared only for typed nodes; an untyped node passes null. Name and
      // title expect String, while the three submit flags expect Boolean.
      Class[] rgstr = node.fTyped() ? new Class[] {String.class} : null;
      String strRefargs = rnData.getSimpleValue(Plsid.RdtNameRefArg, "");
      Refargs refargs = Refargs.refargsFromSt(rnData.model(), strRefargs);
      TQLProvider prov = new TQLProvider(rnData, rdtName, rgstr, refargs, Arrays.asList(Plsfoid.RdtName));
      rnData.addDprovi(prov);
    }

    // The main menu
    Expression menuSubmit =
        new Expression(rnData.getSimpleValue(Plsid.MenuSubmitReference, ""));

    if (menuSubmit.isValid()) {
      Class[] rgstr = node.fTyped() ? new Class[] {Boolean.class} : null;
      String strRefargs = rnData.getSimpleValue(Plsid.MenuSubmitRefArg, "");
      Refargs refargs = Refargs.refargsFromSt(rnData.model(), strRefargs);
      TQLProvider prov = new TQLProvider(rnData, menuSubmit, rgstr, refargs, Arrays.asList(Plsfoid.FMenuSubmit));
      rnData.addDprovi(prov);
    }

    // The footer
    Expression footerSubmit =
        new Expression(rnData.getSimpleValue(Plsid.FooterSubmitReference, ""));

    if (footerSubmit.isValid()) {
      Class[] rgstr = node.fTyped() ? new Class[] {Boolean.class} : null;
      String strRefargs = rnData.getSimpleValue(Plsid.FooterSubmitRefArg, "");
      Refargs refargs = Refargs.refargsFromSt(rnData.model(), strRefargs);
      TQLProvider prov = new TQLProvider(rnData, footerSubmit, rgstr, refargs, Arrays.asList(Plsfoid.FFooterSubmit));
      rnData.addDprovi(prov);
    }

    // Floating button
    Expression floatingSubmit =
        new Expression(rnData.getSimpleValue(Plsid.FloatingSubmitReference, ""));

    if (floatingSubmit.isValid()) {
      Class[] rgstr = node.fTyped() ? new Class[] {Boolean.class} : null;
      String strRefargs = rnData.getSimpleValue(Plsid.FloatingSubmitRefArg, "");
      Refargs refargs = Refargs.refargsFromSt(rnData.model(), strRefargs);
      TQLProvider prov = new TQLProvider(rnData, floatingSubmit, rgstr, refargs, Arrays.asList(Plsfoid.FFloatingSubmit));
      rnData.addDprovi(prov);
    }

    // The title
    Expression title = new Expression(rnData.getSimpleValue(Plsid.TitleReference, ""));

    if (title.isValid()) {
      Class[] rgstr = node.fTyped() ? new Class[] {String.class} : null;
      String strRefargs = rnData.getSimpleValue(Plsid.TitleRefArg, "");
      Refargs refargs = Refargs.refargsFromSt(rnData.model(), strRefargs);
      TQLProvider prov = new TQLProvider(rnData, title, rgstr, refargs, Arrays.asList(Plsfoid.Title));
      rnData.addDprovi(prov);
    }

    // Confirm
    createConfirmDprov(rnData);
  }

  /**
   * The summary provider is built from the photo's operation and depends strings; the item-count
   * calculator and the Text output are added regardless of that result.
   */
  private static void createPhotoProviders(DataNode node) {
    // Summary..
    PhotoData image = (PhotoData) node;
    // Here the operation, not a reference, drives the expression, and getDepends supplies the
    // refargs.
    Expression exp = new Expression(image.getOperation());
    if (exp.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(node.model(), image.getDepends());
      DprovPhotoSummary prov = new DprovPhotoSummary(node, exp, refargs );

      node.addDprovi(prov);
    }

    // Item count..
    NclcItemCount itemCount = new NclcItemCount(node);
    node.addNclc(itemCount);

    // Text..
    addTQLPlidOutputProvider(node, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);
  }

  /**
   * Like a photo, but with no summary and with a container label added.
   */
  private static void createSignatureProviders(DataNode node) {
    // Item count
    NclcItemCount itemCount = new NclcItemCount(node);
    node.addNclc(itemCount);

    createLabelOfCntDataProvider(node);

    // Text
    addTQLPlidOutputProvider(node, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);
  }

  /**
   * Checks both the reference pair and the operation pair, so a label can end up with zero, one or
   * two value providers.
   */
  private static void createLabelDataProviders(LabelData data) {

    // Add data provider for textbox data
    if ((data instanceof TextboxData) || data.fTyped()) {
      // A TextboxData, or any typed label, uses the textbox-and-label provider; every other label
      // uses the label provider.
      addTQLTextboxAndLabelProvider(data, data.getReference(), data.getRefArg());
      addTQLTextboxAndLabelProvider(data, data.getOperation(), data.getDepends());
    } else {
      addTQLLabelProvider(data, data.getReference(), data.getRefArg());
      addTQLLabelProvider(data, data.getOperation(), data.getDepends());
    }
    // Add data provider for label of cnt data
    createLabelOfCntDataProvider(data);
  }

  /**
   * Adds the checkbox value provider, Enabled and Label, each only when its expression is valid.
   */
  private static void createCheckboxDataProviders(CheckboxData data) {
    addTQLCheckboxProvider(data, data.getReference(), data.getRefArg());
    addTQLPlidOutputProvider(data, Plsid.EnabledReference, Plsid.EnabledRefarg, Plsfoid.Enabled);
    createLabelOfCntDataProvider(data);
  }

  /**
   * Hands the template's generator reference, refarg and fixed count to addAutoGeneratorProvider.
   */
  private static void createTemplateNodeDataProviders(TemplateNode data) {
    addAutoGeneratorProvider(
        data, data.getGenerator(), data.getRefArg(), data.getCount());
  }

  /**
   * Unlike the textbox variant, this passes the label's quxText("") as an extra constructor
   * argument.
   */
  private static void addTQLLabelProvider(LabelData label, String reference, String refarg) {

    Expression expression = new Expression(reference);

    if (expression.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(label.model(), refarg);
      // The result types come from the label's own rgstgcExpression.
      TQLLabelProvider prov =
          new TQLLabelProvider(
              label, expression, label.rgstgcExpression(), refargs, (String) label.quxText(""));
      label.addDprovi(prov);
    }
  }

  /**
   * Same validity gate as addTQLLabelProvider, but without the text argument.
   */
  private static void addTQLTextboxAndLabelProvider(
      LabelData label, String reference, String refarg) {
    Expression expression = new Expression(reference);
    if (expression.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(label.model(), refarg);
      TQLTextboxAndLabelProvider prov =
          new TQLTextboxAndLabelProvider(
              label, expression, label.rgstgcExpression(), refargs);
      label.addDprovi(prov);
    }
  }

  /**
   * Adds the Text, MediaId, FileName and Label outputs, each independently skipped when its
   * reference is invalid.
   */
  private static void createFildwlDataProviders(FildwlData data) {

    addTQLPlidOutputProvider(data, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);

    addTQLPlidOutputProvider(data, Plsid.MediaIdReference, Plsid.MediaIdRefarg, Plsfoid.MediaId);

    // File name..
    addTQLPlidOutputProvider(data, Plsid.FileNameReference, Plsid.FileNameRefarg, Plsfoid.FileName);

    // Add data provider for label of cnt data
    createLabelOfCntDataProvider(data);
  }

  /**
   * Adds the Text, ReportviewId and Label outputs.
   */
  private static void createReportViewDataProviders(ReportviewData report) {

    // Text..
    addTQLPlidOutputProvider(report, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);

    // Report view id..
    addTQLPlidOutputProvider(report, Plsid.ReportviewIdReference, Plsid.ReportviewIdRefarg, Plsfoid.ReportviewId);

    // Add data provider for label of cnt data
    createLabelOfCntDataProvider(report);
  }

  /**
   * Adds the Text, LinkTarget and Label outputs.
   */
  private static void createLinkDataProviders(LinkData data) {
    // Text
    addTQLPlidOutputProvider(data, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);

    // Link target
    addTQLPlidOutputProvider(data, Plsid.LinkTargetReference, Plsid.LinkTargetRefarg, Plsfoid.LinkTarget);

    // Add data provider for label of cnt data
    createLabelOfCntDataProvider(data);
  }

  /**
   * Besides Text, Label and Enabled, it adds a value provider whose result types are derived from
   * the button's rgkdtyp.
   */
  private static void createActButtonDataProviders(ActButtonData data) {

    // The text
    addTQLPlidOutputProvider(data, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);

    // Add data provider for label of cnt data
    createLabelOfCntDataProvider(data);

    // Enabled
    addTQLPlidOutputProvider(data, Plsid.EnabledReference, Plsid.EnabledRefarg, Plsfoid.Enabled);

    // The value..
    Expression valueExp = new Expression(data.getValueReference());
    if (valueExp.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(data.model(), data.getValueRefArg());
      // The data types are converted to result classes through Kdtyp.rgstgcFromRgkdtyp before the
      // provider is built.
      Class[] rgstgc = Kdtyp.rgstgcFromRgkdtyp(data.rgkdtyp);

      TQLPlidColsOutputProvider prov =
          new TQLPlidColsOutputProvider(data, valueExp, refargs, rgstgc);
      data.addDprovi(prov);
    }
  }

  /**
   * The call data uses the plain Reference and Refarg keys and goes to the CallData output; the
   * extras list is added last, when its own expression is valid.
   */
  private static void createCallButtonDataProviders(CallButtonData data) {
    // The text
    addTQLPlidOutputProvider(data, Plsid.TextReference, Plsid.TextRefarg, Plsfoid.Text);

    // The call data
    addTQLPlidOutputProvider(data, Plsid.Reference, Plsid.Refarg, Plsfoid.CallData);

    // Add data provider for label of cnt data
    createLabelOfCntDataProvider(data);

    // Enabled
    addTQLPlidOutputProvider(data, Plsid.EnabledReference, Plsid.EnabledRefarg, Plsfoid.Enabled);

    // The extra
    Expression extraExp = new Expression(data.stExtrasReference());
    if (extraExp.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(data.model(), data.stExtrasRefarg());
      // The extras result types come from the button itself, unlike the fixed String types used
      // for photo views.
      Class[] rgstgc = data.rgstgcGetExtrasExpression();
      TQLProvider prov =
              new TQLProvider(data, extraExp, rgstgc, refargs, Arrays.asList(Pllfoid.ExtraList));
      data.addDprovi(prov);
    }
  }

  /** Create provider that provide just one ouptut. */
  private static void addTQLPlidOutputProvider(
      DataNode doc, Plsid plsidReference, Plsid plsidRefarg, Plsfoid plsfoid) {
    // Reference
    String strReference = (String) doc.getSimpleValue(plsidReference);
    // The reference is read with the one-argument getSimpleValue, with no default, and cast to
    // String.
    Expression exo = new Expression(strReference);
    if (exo.isValid()) {
      // Refarg
      String strRefargs = (String) doc.getSimpleValue(plsidRefarg);
      // Read only after the reference has proved valid, so an invalid reference never causes its
      // refarg to be parsed.
      Refargs refargs = Refargs.refargsFromSt(doc.model(), strRefargs);
      TQLPlidOutputProvider prov =
          new TQLPlidOutputProvider(doc, exo, refargs, plsfoid);
      doc.addDprovi(prov);
    }
  }

  /**
   * Gates the checkbox provider on the supplied reference being valid.
   */
  private static void addTQLCheckboxProvider(CheckboxData data, String reference, String refarg) {
    Expression expression = new Expression(reference);
    if (expression.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(data.model(), refarg);
      TQLCheckboxProvider prov = new TQLCheckboxProvider(data, expression, refargs);
      data.addDprovi(prov);
    }
  }

  /**
   * Used by close buttons and root nodes; it reads RefConfirm and RefArgConfirm with null
   * defaults.
   */
  private static void createConfirmDprov(DataNode node) {
    Expression expression =
        new Expression((String) node.getSimpleValue(Plsid.RefConfirm, null));
    if (expression.isValid()) {
      Refargs args = Refargs.refargsFromSt(node.model(), (String) node.getSimpleValue(Plsid.RefArgConfirm, null));
      // The result is interpreted as a Kconfirm enum value and written to the Confirm output.
      TQLEnumProvider prov = new TQLEnumProvider(node, expression, args, Plsfoid.Confirm, Kconfirm.class);
      node.addDprovi(prov);
    }
  }

  /**
   * Add a generator driven by the items expression; without one, a fixed number of items is
   * generated when the count is positive.
   */
  private static void addAutoGeneratorProvider(
      TemplateNode template, String itemsRefString, String itemsRefArgs, int cnt) {
    // A valid items expression wins, and the count is then ignored.
    Expression expression = new Expression(itemsRefString);
    if (expression.isValid()) {
      Refargs refargs = Refargs.refargsFromSt(template.model(), itemsRefArgs);
      DclcAutoGenerator prov = new DclcAutoGenerator(template, expression, refargs);
      template.addDprovi(prov);
    } else {
      // With no expression, a count of 0 or less adds no generator; for example, a count of 3 adds
      // a manual generator for 3 items.
      if (cnt > 0) {
        DprovManualGenerator prov = new DprovManualGenerator(template, cnt);
        template.addDprovi(prov);
      }
    }
  }

  /**
   * Adds a DclcAddButton for one action of a button.
   */
  private static void addManualGeneratorProvider(DataNode node, GeneratorAction action) {
    // An action whose refargsTarget reports fEmpty() adds nothing.
    if (!action.refargsTarget.fEmpty()) {
      DclcAddButton prov = new DclcAddButton(node, action);
      node.addDprovi(prov);
    }
  }

  /**
   * Reached only for id 3, just before the code falls into the choice providers.
   */
  private static void createNoneDataProvider(ComboData data) {
    addTQLPlidOutputProvider(data, Plsid.NoneReference, Plsid.NoneRefarg, Plsfoid.None);
  }
}
