/*
 * Decides whether a ModelTree form may be submitted for an action's validator groups. kpolsubCheck
 * walks the tree from the root, asks each ControlData for its submit result limited to those
 * groups, and keeps the strongest Kpolsub. After the walk it fires the validator-message event
 * once, on the first node that did not permit submission.
 */
package com.quanonia.core.validation;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.tools.Bfnav;
import com.quanonia.core.tools.events.EventArgs;
import com.quanonia.core.tools.events.Kevent;

import java.util.Iterator;
import java.util.Set;

public class ValidatorChecker
{
  private ModelTree model;
  private Set<String> hlmValgrOfAction;

  public ValidatorChecker(ModelTree model, Set<String> hlmValgrOfAction)
  {
    this.model = model;
    this.hlmValgrOfAction = hlmValgrOfAction;
  }

  public Kpolsub kpolsubCheck()
  {
    Kpolsub kpolsubSum = Kpolsub.PERMIT_SUBMISSION;

    // Akce bez skupin validatoru se nevaliduje
    if (hlmValgrOfAction.isEmpty())
    {
      return Kpolsub.PERMIT_SUBMISSION;
    }

    DataNode nodeUnderWrongControl = null;

    Bfnav nav = new Bfnav(model.nodeRoot(), new DataNode.ChildNodeProvider());

    while (nav.hasNext())
    {
      DataNode node = (DataNode)nav.next();

      if (!(node instanceof ControlData))
        continue;

      ControlData control = (ControlData)node;
      ValidatorBase.Valres valres = control.valresValidateOnSubmit(hlmValgrOfAction);

      // Only the first failing node in walk order is remembered; later failures still affect the
      // sum.
      if (!valres.kpolsub.equals(Kpolsub.PERMIT_SUBMISSION) && (nodeUnderWrongControl == null))
        nodeUnderWrongControl = node;

      kpolsubSum = Kpolsub.kpolsubSelectStronger(kpolsubSum, valres.kpolsub);
    }

    if (nodeUnderWrongControl != null)
      this.goToError_Kludge(nodeUnderWrongControl);

    return kpolsubSum;

  }

  public boolean fSecureTimeValidationNeeded()
  {
    // Only the first node under the root is inspected, and it must be a ControlData for the cast
    // to succeed.
    ControlData root = (ControlData)this.model.nodeRoot().nodeFirstUnder(0);
    for(Iterator<? extends ValidatorBase> iter = root.envalidator(); iter.hasNext();)
    {
      if(iter.next() instanceof SecureTimeValidator)
        return true;
    }
    
    return false;
  }

  /**
   * Vyvola udalost VALIDATOR_MESSAGE_CHANGED na prvnim chybnem uzlu.
   */
  private void goToError_Kludge(DataNode node)
  {
    model.getValidatorMessageChangedEvent().fire(node, new EventArgs(Kevent.VALIDATOR_MESSAGE_CHANGED));
  }
}
