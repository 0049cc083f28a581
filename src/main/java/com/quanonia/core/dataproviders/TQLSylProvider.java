/*
 * Sets one or more style pls on a control from an expression that must name a style. Each result
 * is resolved through the model's style lookup. On any problem an alert is shown and the
 * unspecified style is used instead.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Stgcu;
import com.quanonia.core.model.Syl;
import com.quanonia.core.model.Yafo;
import com.quanonia.core.model.data.ControlData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;
import com.quanonia.core.tools.U;

import java.util.Arrays;

public class TQLSylProvider extends TQLProvider
{
  private Plsfoid[] plsfoids;

  public TQLSylProvider(ControlData nodeo, Expression expression, Refargs refargs, Plsfoid... plsfoids)
  {
    super(nodeo, expression, null, refargs, Arrays.asList(plsfoids));
    this.plsfoids = plsfoids;
  }

  @Override
  protected void updatePlo(ValueRepresentationBase vrb)
	  {
	  // The style is resolved once per pl, so a bad value shows one alert for each pl.
	  for (Plsfoid plsfoid : plsfoids)
		  nodeo.setPlsfoclc(plsfoid, controlStyleFromValue(vrb));
    }

  private void showAlert(String stError)
  {
      // The alert names the node path and the pls joined with "/".
      MobileDeviceAPI.getInstance().showAlert(stError + " on " + nodeo.TSTO_NidPathGet() + "." +
                                                      U.stJoin("/", plsfoids));
  }

  private Syl controlStyleFromValue(ValueRepresentationBase vrb)
  {
    // The result must have exactly one row and one column; for example, a result with 2 rows and 1
    // column alerts with "(2, 1)".
    if (vrb.crowGet() != 1 || vrb.ccolGet() != 1)
	    {
	    showAlert("Too many values in syl provider (" + vrb.crowGet() + ", " + vrb.ccolGet() + ")");
	    return Syl.sylUnspecified;
	    }
    Object oSyln = Yafo.quxAsObjectFromVrb(nodeo, vrb, 0, 0);

    if (oSyln == null)
	    {
	    showAlert("Null syln");
	    return Syl.sylUnspecified;
	    }
    else if (Stgcu.fError(oSyln))
	    {
	    showAlert("Syl binding error (#ERR)");
	    return Syl.sylUnspecified;
	    }
    else if (oSyln instanceof String)
	    {
      // A null lookup means that no style with that name exists.
      Syl cst = nodeo.model().sylFromSyln((String) oSyln);
	    if (cst == null)
	      {
	      showAlert("Syl does not exist: '" + oSyln + "'");
		    return Syl.sylUnspecified;
	      }
	    else
		    return cst;
	    }
    else
    {
      showAlert("Syln is not a string: " + oSyln + "(" + oSyln.getClass().getSimpleName() + ")");
      return Syl.sylUnspecified;
    }        
	    }

	}
