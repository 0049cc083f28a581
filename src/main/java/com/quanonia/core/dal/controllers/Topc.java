/*
 * Drives a queue of stored Topr rows that each name a form. oinpGetNext walks them in ascending id
 * after a cursor id kept in ConfigurationService under "Last.Pop.Id". It returns the first row
 * whose form has an assignment and marks every skipped row executed through setExcued. setExcued
 * moves the cursor and records a Texrs row, which syrTexrsUpload later sends through
 * CommunicationService and deletes. All controllers here share one IDbcon, whose txx wraps the
 * multi-step writes.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.android.formfill.XipForm;
import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.config.ConfigurationService;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.Txm;
import com.quanonia.core.dal.entities.Texrs;
import com.quanonia.core.dal.entities.Topr;
import com.quanonia.core.model.ModelTree;
import com.quanonia.core.model.data.Fpar;
import com.quanonia.core.model.data.Fparv;
import com.quanonia.core.serv.comm.errors.Ersoapauth;
import com.quanonia.core.serv.comm.errors.Ersoapnet;
import com.quanonia.core.serv.comm2.CommunicationService;
import com.quanonia.core.sync.logic.Syc;
import com.quanonia.core.sync.logic.Syr;
import com.quanonia.core.time.Sertman;
import com.quanonia.core.updates.DS_V18;

import java.util.List;

public class Topc
{
    private final IDbcon dbcon;
    private final ToprController toprController;
    private final AssignmentController assignmentController;
    private final TexrsController texrsController;
    private static final Logger LOG = MobileDeviceAPI.getInstance().getLogger(Topc.class);

    public Topc(IDbcon dbcon)
    {
        this.dbcon = dbcon;
        // All three controllers get the same connection as the txx blocks below, so their reads
        // and writes go through that one IDbcon.
        toprController = new ToprController(dbcon);
        assignmentController = new AssignmentController(dbcon);
        texrsController = new TexrsController(dbcon);
    }

    /**
     * Copies each Fparv saved with the row into the model: it finds the Fpar by name on the root
     * node, turns the stored string into a typed value, and sets the matching system parameter
     * only when it differs. An id of -1 leaves the model untouched.
     */
    public void setFpars(ModelTree modelTree, int idTopr)
    {
        if (idTopr == -1)
            return;
        Topr topr = toprController.selectOneById(idTopr);
        for (Fparv fparv: topr.RgfparvGet())
        {
            Fpar par = modelTree.nodeRoot().mpfparByNm.get(fparv.nm);
            Object val = par.valueFromStValue(fparv.stValue);
            modelTree.nodeRoot().plsfoGetSysp(par.plsfoid).setIfChangedStp(val);
        }
    }

    /**
     * Each pass either returns a form input or advances the cursor. For example, with cursor 5 and
     * rows 6 and 9 where only 9's form has an assignment, row 6 gets a Texrs entry and cursor 6,
     * and the next pass returns row 9.
     */
    public XipForm.InpFormfill oinpGetNext()
    {
        for (;;)
        {
            // Re-read on every pass because setExcued has just stored a higher id.
            int idtoprLastGet = idtoprLastGet();
            Topr topr = toprController.otoprGetNext(idtoprLastGet);
            if (topr == null)
                return null; //end

            AssignmentController.Asmt otsk = assignmentController.oasmtAnyByStFormName(topr.stFormName);
            if (otsk != null)
                return XipForm.InpFormfill.oinpFromAssignmentTopr(otsk.assignment, topr);

            // no assignment for this form: mark it as executed and skip it
            setExcued(topr.id);
        } // continue looking for next
    }

    private int idtoprLastGet()
    {
        // The default of -1 lets the first lookup match any row with id above -1.
        return ConfigurationService.getInstance().getValueOrDefault("Last.Pop.Id", Integer.class, -1);
    }

    public void setExcued(final int idTopr)
    {
        if (idTopr == -1)
            return;
        // The cursor is saved to configuration before the transaction, so it moves forward
        // regardless of what the insert does.
        ConfigurationService.getInstance().setValue("Last.Pop.Id", idTopr); //in cs, not in mem

        dbcon.txx(new Txm.Txc()
        {
            @Override
            public void execute(IDbcon dbcon)
            {
                // The existence check keeps a single Texrs row per Topr id when the same id is
                // marked twice.
                if (texrsController.selectOneById(idTopr) == null)
                {
                    texrsController.insert(new Texrs(idTopr, Sertman.getInstance().dtuNow()));
                }
            }
        });
        // Signals the sync logic that there is a new executed record.
        Syc.poke("New Excued", Syc.Kpoke.Lewk);
    }

    public Syr syrTexrsUpload()
    {
        try
        {
            LOG.debug("ToprExcued start");
            // The where text "1" matches every row, so all pending records are sent, ordered by
            // idtopr.
            final List<Texrs> rgtexrs = texrsController.select("1 ORDER BY idtopr", null);
            if (rgtexrs == null || rgtexrs.size()==0)
                return Syr.Nos;
            // Deletion happens only after this call returns. If it throws, the rows stay and are
            // sent on a later call.
            CommunicationService.getInstance().toprExcued(rgtexrs);

            dbcon.txx(new Txm.Txc()
            {
                @Override
                public void execute(IDbcon dbcon)
                {
                    for (Texrs texrs : rgtexrs)
                    {
                        texrsController.delete(texrs);
                    }
                }
            });

            LOG.debug("ToprExcued finished successfully");
            return Syr.SesOK;
        }
        catch (Ersoapauth ersoapauth)
        {
            // Authentication errors map to Aer without logging. Network errors map to NerFAILED
            // and any other exception maps to CarFAILED, both logged.
            return Syr.Aer;
        }
        catch (Ersoapnet ersoapnet)
        {
            LOG.info("ToprExcued failed", ersoapnet);
            return Syr.NerFAILED;
        }
        catch (Exception e)
        {
            LOG.info("ToprExcued failed", e);
            return Syr.CarFAILED;
        }
    }

    public void cleanup(int idToprLast)
    {
        // Removes every Topr row whose ID is at most idToprLast. The value is bound to the @1
        // placeholder, not joined into the SQL.
        dbcon.exec("DELETE FROM " + DS_V18.Topr.tabd.tabn + " WHERE ID <= @1", idToprLast);
    }

    public void create(int id, String stFormName, String stxmlRgtpar)
    {
        Topr topr = new Topr(id, stFormName, stxmlRgtpar);
        toprController.insert(topr);
    }
}
