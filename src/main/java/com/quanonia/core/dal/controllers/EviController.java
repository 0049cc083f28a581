/*
 * Maps Evi records to the EVIR table through TableController hooks and adds one bulk reset,
 * safReady. Each record carries a database id, an optional rdt oid, and minimum and maximum
 * versions. The id is not an insert column, while updates and deletes locate the row by it.
 */
package com.quanonia.core.dal.controllers;

import com.quanonia.core.abstracts.Logger;
import com.quanonia.core.abstracts.MobileDeviceAPI;
import com.quanonia.core.dal.IDbcon;
import com.quanonia.core.dal.entities.Evi;
import com.quanonia.core.tools.Converter;
import com.quanonia.core.updates.DS_V18;

import java.util.List;
import java.util.Vector;

/**
 * Spravuje zaznamy v tabulke EVIR
 */

@SuppressWarnings("WeakerAccess")
public class EviController extends TableController<Evi>
	{
	//region scivSelfInit
	private static final String StUpdateWhere=DS_V18.Evir.coldId.coln+" = @1";
	private static final String StUpdateSet=DS_V18.Evir.coldOidRdt.coln+" = @2, "+DS_V18.Evir.coldVerMin.coln+" = @3, "+DS_V18.Evir.coldVerMax.coln+" = @4";

	// Pozor: tento SQL pouziva '?' namiesto '@1'
	private static final String SqcSafReady= "UPDATE "+DS_V18.Evir.tabd.tabn+" SET "+DS_V18.Evir.coldOidRdt.coln+" = null WHERE "+ DS_V18.Evir.coldOidRdt.coln+ "= ?";
	//endregion
	
	private static final Logger LOG=MobileDeviceAPI.getInstance().getLogger(EviController.class);
	
	public EviController(IDbcon dbcon)
		{
		super(dbcon);
		}
	
	@Override
	protected String[] getCreateColumnList()
		{
		return(new String[]{ DS_V18.Evir.coldOidRdt.coln, DS_V18.Evir.coldVerMin.coln, DS_V18.Evir.coldVerMax.coln });
		}
	
	/**
	 * INSERT leaves out the id and binds only three values. UPDATE puts the id first so the values
	 * line up with StUpdateWhere and StUpdateSet.
	 */
	@Override
	protected List<Object> getParamVector(Evi evi, Kop kop)
		{
		List<Object> paramVector=new Vector<Object>();
		switch(kop)
			{
			case INSERT:
				paramVector.add(evi.oidRdt);
				paramVector.add(evi.verMin);
				paramVector.add(evi.verMax);
				break;
			case UPDATE:
				paramVector.add(evi.id);
				paramVector.add(evi.oidRdt);
				paramVector.add(evi.verMin);
				paramVector.add(evi.verMax);
				break;
			case DELETE:
				paramVector.add(evi.id);
				break;
			}
		
		return paramVector;
		}
	
	@Override
	protected String[] getSelectColumnList()
		{
		return(new String[]{ DS_V18.Evir.coldId.coln, DS_V18.Evir.coldOidRdt.coln, DS_V18.Evir.coldVerMin.coln, DS_V18.Evir.coldVerMax.coln } );
		}
	
	@Override
	protected String getTableName()
		{
		return DS_V18.Evir.tabd.tabn;
		}

	@Override 
	protected String getUpdateFilter() {return StUpdateWhere;}
	
	@Override
	protected String getUpdateList() {return StUpdateSet;}
	
	/**
	 * OidRdt may be null and is kept as null, while the other three columns are unboxed to int.
	 * Any row whose conversion throws is logged and dropped, and the remaining rows are still
	 * returned.
	 */
	@Override
	protected List<Evi> parseResultSet(List<Object[]> resultSet)
		{
		List<Evi> evis=new Vector<Evi>();
		
		if(resultSet!=null)
			{
			for(int i=0; i<resultSet.size(); i++)
				{
				try
					{
					Object[] row=resultSet.get(i);
					Evi evi=new Evi(Converter.toInteger(row[0]).intValue(), row[1]==null ? null : Converter.toInteger(row[1]), Converter.toInteger(row[2]).intValue(), Converter.toInteger(row[3]).intValue());
					evis.add(evi);
					}
				catch(Exception e)
					{
					LOG.error("Error in parsing resultSet! ",e);
					}
				}
			}
		return(evis);
		}
	
	/** Zresetuje oid rdt zaznamom, ktore maju dane oid rdt */
	public void safReady(int oidInstallation)
		{
		// The single argument binds to the one '?' placeholder, which clears OidRdt on every row
		// that held that value.
		dbconGet().exec(SqcSafReady, oidInstallation);
		}
	}
