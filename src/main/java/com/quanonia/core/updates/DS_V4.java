/*
 * Declares database layout 4 as static descriptors, with the same structure as DS_V3. Each nested
 * class builds its Cold columns, marks keys and required columns, and wraps them in one Tabd
 * tagged with a Kdb value. Next to DS_V3, ResultDataList gains an RdtName column at its end, and a
 * new Rfsr table is declared. rgtabd collects eleven tables and leaves out Schema. Within each
 * nested class, the static fields must keep their order, because tabd reads the Cold fields
 * declared above it.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

public final class DS_V4 {

	/**
	 * Matches the same table in DS_V3 column for column; only FormId calls NotNull() besides the
	 * key.
	 */
	public static final class AssignmentDataList {

		public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
		public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
		public static final Cold coldStartDate = new Cold("StartDate", "DateTime");
		public static final Cold coldEndDate = new Cold("EndDate", "DateTime");
		public static final Cold coldDescription = new Cold("Description", "String");
		public static final Cold coldStatus = new Cold("Status", "Int32");

		/**
		 * tabd must follow the Cold fields it lists, because static finals initialise in textual
		 * order; placed earlier, it would hold null entries.
		 */
		public static final Tabd tabd = new Tabd(Kdb.Fova, "AssignmentDataList", new Cold[]{
				coldId, coldFormId, coldStartDate, coldEndDate, coldDescription, coldStatus
		});
	};
	public static final class FormList {

		public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
		public static final Cold coldDescription = new Cold("Description", "String");

		public static final Tabd tabd = new Tabd(Kdb.Fova, "FormList", new Cold[]{
				coldId, coldDescription
		});
	};
	public static final class MetaDataList {

		public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
		public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
		public static final Cold coldMetaData = new Cold("MetaData", "String").NotNull();
		public static final Cold coldStatus = new Cold("Status", "Int32");

		public static final Tabd tabd = new Tabd(Kdb.Fova, "MetaDataList", new Cold[]{
				coldId, coldFormId, coldMetaData, coldStatus
		});
	};
	public static final class ResultDataList {

		public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
		public static final Cold coldMetaDataId = new Cold("MetaDataId", "Int32");
		public static final Cold coldAssignmentId = new Cold("AssignmentId", "Int32");
		public static final Cold coldResultData = new Cold("ResultData", "String");
		public static final Cold coldDraftData = new Cold("DraftData", "String");
		public static final Cold coldSubmitted = new Cold("Submitted", "Int32");
		public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
		public static final Cold coldSentDate = new Cold("SentDate", "DateTime");
		public static final Cold coldDelayedSynchNeeded = new Cold("DelayedSynchNeeded", "Int32").NotNull();
		public static final Cold coldResultGuid = new Cold("ResultGuid", "String").NotNull();
		/**
		 * RdtName is placed after all the columns from DS_V3 and calls no NotNull(), so the
		 * earlier ten keep their positions in the array below.
		 */
		public static final Cold coldRdtName = new Cold("RdtName", "String");

		/**
		 * Eleven columns in this order, with RdtName last; still tagged Kdb.Rece.
		 */
		public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultDataList", new Cold[]{
				coldId, coldMetaDataId, coldAssignmentId, coldResultData, coldDraftData, coldSubmitted, coldLastModified, coldSentDate, coldDelayedSynchNeeded, coldResultGuid, coldRdtName
		});
	};
	public static final class VersionInfoList {

		public static final Cold coldTableName = new Cold("TableName", "String").PrimaryKey();
		public static final Cold coldTableVersion = new Cold("TableVersion", "Int32").NotNull();

		public static final Tabd tabd = new Tabd(Kdb.Fova, "VersionInfoList", new Cold[]{
				coldTableName, coldTableVersion
		});
	};
	public static final class MobileClientConfigurations {

		public static final Cold coldId = new Cold("Id", "String").PrimaryKey();
		public static final Cold coldValue = new Cold("Value", "String");

		public static final Tabd tabd = new Tabd(Kdb.Rece, "MobileClientConfigurations", new Cold[]{
				coldId, coldValue
		});
	};
	public static final class MobileClientConfigurationAttachment {

		public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
		public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
		public static final Cold coldData = new Cold("Data", "Byte[]");

		public static final Tabd tabd = new Tabd(Kdb.Fova, "MobileClientConfigurationAttachment", new Cold[]{
				coldId, coldAttachmentType, coldData
		});
	};
	/**
	 * This table is present only in this layout. Every column calls PrimaryKey() or NotNull(), so
	 * none is created without a flag.
	 */
	public static final class Rfsr {

		public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
		public static final Cold coldStName = new Cold("StName", "String").NotNull();
		public static final Cold coldRfsil = new Cold("Rfsil", "String").NotNull();
		public static final Cold coldIdMetadata = new Cold("IdMetadata", "Int32").NotNull();

		/**
		 * Rfsr is tagged Kdb.Fova, like the form and metadata tables.
		 */
		public static final Tabd tabd = new Tabd(Kdb.Fova, "Rfsr", new Cold[]{
				coldId, coldStName, coldRfsil, coldIdMetadata
		});
	};
	/**
	 * As in DS_V3, no column here calls PrimaryKey(), so the table is built with no key.
	 */
	public static final class ColumnDefList {

		public static final Cold coldTableName = new Cold("TableName", "String");
		public static final Cold coldColumnName = new Cold("ColumnName", "String");
		public static final Cold coldColumnId = new Cold("ColumnId", "Int32");

		public static final Tabd tabd = new Tabd(Kdb.Fova, "ColumnDefList", new Cold[]{
				coldTableName, coldColumnName, coldColumnId
		});
	};
	public static final class ResultTrackDataList {

		public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
		public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
		/**
		 * ResultData keeps the "Char" type here, unlike the String column of the same name in
		 * ResultDataList.
		 */
		public static final Cold coldResultData = new Cold("ResultData", "Char");

		public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultTrackDataList", new Cold[]{
				coldId, coldLastModified, coldResultData
		});
	};
	public static final class AttachmentList {

		public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
		public static final Cold coldAttachmentGuid = new Cold("AttachmentGuid", "String").NotNull();
		public static final Cold coldCheckSum = new Cold("CheckSum", "String");
		public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
		public static final Cold coldResultId = new Cold("ResultId", "Int32");

		public static final Tabd tabd = new Tabd(Kdb.Rece, "AttachmentList", new Cold[]{
				coldId, coldAttachmentGuid, coldCheckSum, coldAttachmentType, coldResultId
		});
	};

	/**
	 * Same three key-flagged columns and types as DS_V3.Schema, so the "__schema" table layout
	 * does not change between the two classes.
	 */
	public static final class Schema {

		public static final Cold coldDbals = new Cold("Dbals", "String").PrimaryKey();
		public static final Cold coldTabn = new Cold("Tabn", "String").PrimaryKey();
		public static final Cold coldColn = new Cold("Coln", "String").PrimaryKey();
		public static final Cold coldTypn = new Cold("Typn", "String").NotNull();
		public static final Cold coldfPk = new Cold("fPk", "Boolean").NotNull();
		public static final Cold coldIcol = new Cold("Icol", "Int32").NotNull();
		public static final Cold coldfNotNull = new Cold("fNotNull", "Int32").NotNull();

		/**
		 * This Tabd is left out of rgtabd below and has to be reached as Schema.tabd.
		 */
		public static final Tabd tabd = new Tabd(Kdb.Fova, "__schema", new Cold[]{
				coldDbals, coldTabn, coldColn, coldTypn, coldfPk, coldIcol, coldfNotNull
		});
	};

	/**
	 * ver holds 4 and goes with the eleven-entry rgtabd below.
	 */
	public static final int ver = 4;

	/**
	 * The first ten entries are in the same order as DS_V3.rgtabd, and Rfsr is appended last, so
	 * an index below ten names the same table in both arrays.
	 */
	public static final Tabd[] rgtabd = new Tabd[] {
			AssignmentDataList.tabd,
			FormList.tabd,
			MetaDataList.tabd,
			ResultDataList.tabd,
			VersionInfoList.tabd,
			MobileClientConfigurations.tabd,
			MobileClientConfigurationAttachment.tabd,
			ColumnDefList.tabd,
			ResultTrackDataList.tabd,
			AttachmentList.tabd,
			Rfsr.tabd,
	};
}
