/*
 * Declares one database layout, numbered 3 by ver, as static descriptors built once when the class
 * is initialised. Each nested class creates its Cold columns from a name and a type string, flags
 * keys with PrimaryKey() and required columns with NotNull(), then wraps them in a single Tabd
 * tagged with a Kdb value and a table name. rgtabd gathers most of those Tabd objects into one
 * array for callers to walk. Schema's table is declared the same way but is left out of that
 * array.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

public final class DS_V3 {

	/**
	 * FormId is the only column here besides the key that calls NotNull(); the two DateTime
	 * columns, Description and Status are created without it.
	 */
	public static final class AssignmentDataList {

		public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
		public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
		public static final Cold coldStartDate = new Cold("StartDate", "DateTime");
		public static final Cold coldEndDate = new Cold("EndDate", "DateTime");
		public static final Cold coldDescription = new Cold("Description", "String");
		public static final Cold coldStatus = new Cold("Status", "Int32");

		/**
		 * Static finals initialise top to bottom, so tabd must stay below the Cold fields it
		 * lists; moved above them, the array would capture null entries. The array order is the
		 * column order handed to Tabd.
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
		 * ResultDataList is tagged Kdb.Rece rather than Kdb.Fova. Apart from the key, only
		 * DelayedSynchNeeded and ResultGuid call NotNull().
		 */
		public static final Tabd tabd = new Tabd(Kdb.Rece, "ResultDataList", new Cold[]{
				coldId, coldMetaDataId, coldAssignmentId, coldResultData, coldDraftData, coldSubmitted, coldLastModified, coldSentDate, coldDelayedSynchNeeded, coldResultGuid
		});
	};
	public static final class VersionInfoList {

		/**
		 * The table name string itself is the key here, so each TableName can appear once with one
		 * TableVersion.
		 */
		public static final Cold coldTableName = new Cold("TableName", "String").PrimaryKey();
		public static final Cold coldTableVersion = new Cold("TableVersion", "Int32").NotNull();

		public static final Tabd tabd = new Tabd(Kdb.Fova, "VersionInfoList", new Cold[]{
				coldTableName, coldTableVersion
		});
	};
	public static final class MobileClientConfigurations {

		/**
		 * The key is a String rather than an Int32 as in most tables, so entries are looked up by
		 * their Id text.
		 */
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
	 * No column here calls PrimaryKey() or NotNull(), so this Tabd is built without any key
	 * column.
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
		 * ResultData is typed "Char" in this table, while the same-named column in ResultDataList
		 * uses "String".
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
	 * Dbals, Tabn and Coln each call PrimaryKey(), so three columns carry the key flag together.
	 * fPk is typed Boolean, while fNotNull is typed Int32.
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
		 * This Tabd is named "__schema" and does not appear in rgtabd, so code that walks rgtabd
		 * never reaches it; it has to be referenced directly as Schema.tabd.
		 */
		public static final Tabd tabd = new Tabd(Kdb.Fova, "__schema", new Cold[]{
				coldDbals, coldTabn, coldColn, coldTypn, coldfPk, coldIcol, coldfNotNull
		});
	};

	/**
	 * ver holds 3 for the table set listed in rgtabd just below.
	 */
	public static final int ver = 3;

	/**
	 * Ten entries, in the order listed. Reading each nested class's tabd here forces that class to
	 * initialise first, so all of its columns exist before the array is filled.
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
	};
}
