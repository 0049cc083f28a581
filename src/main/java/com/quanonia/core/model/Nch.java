/*
 * Two-way lookup between node paths (Nptx) and DataNodes, built from two Hashtables that put and
 * remove update together. Since Hashtable rejects nulls, a null path or node passed to put throws
 * NullPointerException.
 */
package com.quanonia.core.model;

import java.util.Hashtable;

public class Nch
{
	private Hashtable<Nptx,DataNode> mpNodeByNpth = null;
	private Hashtable<DataNode,Nptx> mpNpthByNode = null;

	public Nch()
	{
		mpNodeByNpth = new Hashtable<Nptx,DataNode>();
		mpNpthByNode = new Hashtable<DataNode,Nptx>();
	}
	
	public void put(Nptx nptx, DataNode node)
	{
		mpNodeByNpth.put(nptx,node);
		mpNpthByNode.put(node,nptx);
	}

	public void remove(DataNode node)
	{
		// The path is looked up first because it is needed to remove the forward entry; a node
		// that is not registered leaves both maps unchanged.
		Nptx nptx = mpNpthByNode.get(node);
		if (nptx == null)
		{
			return;
		}
		mpNodeByNpth.remove(nptx);
		mpNpthByNode.remove(node);
	}

	public DataNode nodeGetByNpth(Nptx nptx)
	{
		return mpNodeByNpth.get(nptx);
	}

	public Nptx npthGetByNode(DataNode node)
	{
		return mpNpthByNode.get(node);
	}

	public boolean containsNpth(Nptx nptx)
	{
		return mpNodeByNpth.containsKey(nptx);
	}

	public boolean containsNode(DataNode node)
	{
		return mpNpthByNode.containsKey(node);
	}
}
