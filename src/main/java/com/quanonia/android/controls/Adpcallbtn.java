/*
 * Mirrors a call button's CallButtonData onto its control and, on a control change that passes the
 * node's validator group, builds an Android Intent from the node's action, data, type, categories,
 * extras and component and hands it to the form's startPlugin. Plugin nodes also get FdxBinder
 * data written into the Intent. If the Intent cannot be built, nothing is started.
 */
package com.quanonia.android.controls;

import android.content.Intent;
import android.net.Uri;

import com.quanonia.android.fdx.FdxBinder;
import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.model.Noc;
import com.quanonia.core.model.data.CallButtonData;
import com.quanonia.core.model.data.Plsfoid;
import com.quanonia.core.model.data.Plsid;
import com.quanonia.core.model.values.Pl;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.tools.StringTool;

public class Adpcallbtn extends AdapterBase<CallButtonData, Cntcallbtn> {
    public static final Logger log = MobileDeviceAPI.getInstance().getLogger(Adpcallbtn.class);

    public Adpcallbtn(Cntcallbtn cntcallbtn, Noc noc) {
        super(cntcallbtn, noc);
    }

    //region model changes
    @Override
    protected void updateModelFromCntChanges() {
        if (!model().checkValidator(nodeGet().hlmValgr()))
            return;

        // Null here means the component string had fewer than two parts or a plugin form had no
        // binder yet; both cases were already logged.
        Intent intent = ointentGet();
        if (intent == null)
            return;

        Cntcallbtn cntcallbtn = getControl();
        cntcallbtn.xipForm.startPlugin(intent);
    }
    //endregion

    //region updateScreen from model

    @Override
    protected void updateCnt(Pl plid) {
        Cntcallbtn cntcallbtn = getControl();
        CallButtonData nodcallbtn = nodeGet();

        // A size change sets plid to null, so each later check passes and all properties are
        // re-sent, the same as the full refresh done with null.
        if (fPlChanged(Plsid.Size, plid)) {
            cntcallbtn.setSize(nodcallbtn.sizeGet());
            plid = null;
        }

        if (fPlChanged(Plsfoid.Text, plid)) {
            cntcallbtn.setText(nodcallbtn.ustText());
        }

        if (fPlChanged(Plsfoid.Label, plid)) {
            cntcallbtn.setLabel(nodcallbtn.ustLabel());
        }

        if (fPlChanged(Plsfoid.SylCrown, plid)) {
            cntcallbtn.setSylCrown(nodcallbtn.sylCrownGet());
        }

        if (fPlChanged(Plsfoid.Enabled, plid)) {
            cntcallbtn.setEnabled(nodcallbtn.fEnabled());
        }
    }
    //endregion

    private String[][] rgrgextra(CallButtonData nodcallbtn) {
        // The extras table gives one row per extra, with column 0 as key and column 1 as value,
        // both read as strings; a table with 3 rows yields a 3-by-2 array.
        ValueRepresentationBase vrbextra = nodcallbtn.pllGetExtras().vrbEnsureComputed();
        String[][] rgrgextra = new String[vrbextra.crowGet()][2];

        for (int irowExtra = 0; irowExtra < vrbextra.crowGet(); irowExtra++) {
            rgrgextra[irowExtra][0] = vrbextra.getItem(irowExtra, 0, String.class);
            rgrgextra[irowExtra][1] = vrbextra.getItem(irowExtra, 1, String.class);
        }

        return rgrgextra;
    }

    /**
     * Returns null for a component not in package,class form, and for a plugin node whose form
     * has no FdxBinder yet.
     */
    private Intent ointentGet() {
        Cntcallbtn cntcallbtn = getControl();
        XipForm xipform = cntcallbtn.xipForm;
        CallButtonData nodcallbtn = nodeGet();

        String stAction = nodcallbtn.stAction();
        String stData = nodcallbtn.stData();
        String stType = nodcallbtn.stType();
        String stCategory = nodcallbtn.stCategories();
        String[][] rgrgstextra = rgrgextra(nodcallbtn);
        boolean fPlugin = nodcallbtn.fPlugin();
        String stClass = nodcallbtn.stComponent();

        Intent intent = new Intent(stAction);

        // Transfer category values into Intent
        if (!StringTool.isNullOrEmpty(stCategory)) {
            // Categories are comma separated and added as split, without trimming, so "A,B" adds
            // the two categories A and B.
            String[] categories = stCategory.split(",");

            for (String button : categories) {
                intent.addCategory(button);
            }
        }

        // Transfer extras to Intent
        for (String[] extra : rgrgstextra) {
            // Intent.putExtra replaces an existing key, so a repeated key keeps the value from its
            // last row.
            intent.putExtra(extra[0], extra[1]);
        }

        // Add data to Intent
        if (!StringTool.isNullOrEmpty(stType) && !StringTool.isNullOrEmpty(stData)) {
            intent.setDataAndType(Uri.parse(stData), stType);
        } else if (!StringTool.isNullOrEmpty(stType)) {
            intent.setType(stType);
        } else if (!StringTool.isNullOrEmpty(stData)) {
            intent.setData(Uri.parse(stData));
        }

        // Set component class
        if (!StringTool.isNullOrEmpty(stClass)) {
            // Only the first two comma parts are used, each trimmed: "pkg.app, pkg.app.Main" gives
            // package "pkg.app" and class "pkg.app.Main", while a single part such as "pkg.app" is
            // rejected.
            String[] rgstClass = stClass.split(",");
            if (rgstClass.length >= 2) {
                intent.setClassName(rgstClass[0].trim(), rgstClass[1].trim());
            } else {
                Adpcallbtn.log.warn("Component is not in package,class form: " + stClass);
                return null;
            }
        }

        if (fPlugin) {
            FdxBinder fdxbinder = xipform.fdxbinderGet();
            if (fdxbinder == null) {
                Adpcallbtn.log.warn("No fdxbinder yet");
                return null;
            }
            // Writes the binder's data together with the string this node resolves to through the
            // model's nchGet lookup.
            fdxbinder.writeToIntent(intent, model().nchGet().npthGetByNode(nodcallbtn).stnptxGet());
        }

        return intent;
    }
}
