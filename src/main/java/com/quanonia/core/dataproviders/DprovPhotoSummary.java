/*
 * Evaluates one expression against a photo node and copies the resulting text onto every photo
 * item as its summary. The constructor rewrites the expression and its reference arguments with
 * TQLProvider.quwiargTransformSysp, and update runs the rewritten pair through TQLService.process.
 */
package com.quanonia.core.dataproviders;

import com.quanonia.core.model.DataNode;
import com.quanonia.core.model.data.PhotoData;
import com.quanonia.core.model.values.Pll;
import com.quanonia.core.model.values.ValueRepresentationBase;
import com.quanonia.core.photo.PhotoItem;
import com.quanonia.core.serv.tql.Expression;
import com.quanonia.core.serv.tql.Refargs;
import com.quanonia.core.serv.tql.TQLService;

public class DprovPhotoSummary extends Dprov {

    protected Expression expression;
    private Refargs refargs;

    public DprovPhotoSummary (DataNode nodeo, Expression expression, Refargs refargs) {
        super(nodeo);
        TQLProvider.Quwiarg pair = TQLProvider.quwiargTransformSysp(nodeo.nodeRootGet(),
                new TQLProvider.Quwiarg(expression, refargs));
        this.expression = pair.expr;
        this.refargs = pair.refargs;
        // Takes the null-handling flag from the root node so that update evaluates with the same
        // setting.
        this.fFuckedupNulls = nodeo.nodeRootGet().fFuckedupNulls();
    }

    @Override
    public void update() {
        ValueRepresentationBase vrb = TQLService.process(nodeo, expression, refargs, null, fFuckedupNulls);
        String stSummary = vrb.getItem(0, vrb.iColValueGet(), String.class, "conversion error");
        // A null result becomes the empty string, so each item gets a summary that is never null.
        if (stSummary == null) {
            stSummary = "";
        }
        Pll photoItems = ((PhotoData)nodeo).getItems();
        for (int ii = 0; ii < photoItems.getCount(); ii++) {
            PhotoItem pit = (PhotoItem) photoItems.quxGetValue(ii);
            // Null slots in the item list are skipped.
            if (pit != null) {
                pit.setSummary(stSummary);
            }
        }
    }
}
