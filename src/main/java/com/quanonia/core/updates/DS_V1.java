/*
 * Declares version 1 of the storage schema as static descriptors. Each nested class builds one
 * Cold per column, chaining PrimaryKey() or NotNull() where the column has that constraint. It
 * then passes the columns to a Tabd together with a Kdb value and the table name. The top-level
 * rgtabd array gathers ten of those Tabd instances. Schema.tabd describes a "__schema" table with
 * its own columns and is not in that array. All of it is set during class initialization.
 */
package com.quanonia.core.updates;

import com.quanonia.core.dal.DataAccessLayer.Cold;
import com.quanonia.core.dal.DataAccessLayer.Tabd;
import com.quanonia.core.dal.Kdb;

//
// This is the data schema (1st version)
//

public final class DS_V1
{
    /**
     * Version number of this schema, 1 for this class.
     */
    public static final int ver = 1;

    /**
     * Holds ten table descriptors, in an order that differs from the order the nested classes are
     * declared. Reading each X.tabd here makes Java initialize that nested class first, so its
     * Cold fields and Tabd exist before the array element is stored.
     */
    public static final Tabd rgtabd[] = {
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

    //*************************************************************************

    public static final class Schema {

        /**
         * Dbals, Tabn and Coln are the three columns chained with PrimaryKey(); the other four
         * columns of this table are chained with NotNull() instead.
         */
        public static final Cold coldDbals = new Cold("Dbals", "String").PrimaryKey();
        public static final Cold coldTabn  = new Cold("Tabn", "String").PrimaryKey();
        public static final Cold coldColn  = new Cold("Coln", "String").PrimaryKey();
        public static final Cold coldTypn  = new Cold("Typn", "String").NotNull();
        public static final Cold coldfPk   = new Cold("fPk", "Boolean").NotNull();
        public static final Cold coldIcol  = new Cold("Icol", "Int32").NotNull();
        public static final Cold coldfNotNull   = new Cold("fNotNull", "Int32").NotNull();

        /**
         * Passes the seven columns to Tabd in the same order as the fields above, under Kdb.Fova
         * with the table name "__schema".
         */
        public static final Tabd tabd = new Tabd(
                Kdb.Fova, "__schema",
                new Cold[] {
                    coldDbals, coldTabn, coldColn, coldTypn, coldfPk, coldIcol, coldfNotNull
                });
    }

    //*************************************************************************

    public static final class AssignmentDataList {

        /**
         * Id is the only key column, and FormId is the only other column chained with NotNull();
         * StartDate, EndDate, Description and Status carry no constraint.
         */
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        public static final Cold coldStartDate = new Cold("StartDate", "DateTime");
        public static final Cold coldEndDate = new Cold("EndDate", "DateTime");
        public static final Cold coldDescription = new Cold("Description", "String");
        public static final Cold coldStatus = new Cold("Status", "Int32");


        /**
         * Passes six columns to Tabd in declaration order under Kdb.Fova.
         */
        public static final Tabd tabd = new Tabd(
            Kdb.Fova, "AssignmentDataList",
            new Cold[] {
                coldId, coldFormId, coldStartDate, coldEndDate, coldDescription, coldStatus
            } );
    }

    public static final class FormList {

        /**
         * FormList has two columns only, the Int32 key Id and an unconstrained Description.
         */
        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldDescription = new Cold("Description", "String");

        public static final Tabd tabd = new Tabd(
                Kdb.Fova, "FormList",
                new Cold[] {
                        coldId, coldDescription
                } );
    }

    public static final class MetaDataList {

        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldFormId = new Cold("FormId", "Int32").NotNull();
        /**
         * MetaData and FormId are both chained with NotNull(), while Status is not.
         */
        public static final Cold coldMetaData = new Cold("MetaData", "String").NotNull();
        public static final Cold coldStatus = new Cold("Status", "Int32");

        public static final Tabd tabd = new Tabd(
                Kdb.Fova, "MetaDataList",
                new Cold[] {
                    coldId, coldFormId, coldMetaData, coldStatus
                } );
    }

    public static final class ResultDataList {

        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        /**
         * MetaDataId and AssignmentId are plain Int32 columns with no constraint chained on them.
         */
        public static final Cold coldMetaDataId = new Cold("MetaDataId", "Int32");
        public static final Cold coldAssignmentId = new Cold("AssignmentId", "Int32");
        public static final Cold coldResultData = new Cold("ResultData", "String");
        public static final Cold coldDraftData = new Cold("DraftData", "String");
        public static final Cold coldSubmitted = new Cold("Submitted", "Int32");
        public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
        public static final Cold coldSentDate = new Cold("SentDate", "DateTime");
        /**
         * DelayedSynchNeeded and ResultGuid are the only columns here besides the key Id that
         * carry a constraint.
         */
        public static final Cold coldDelayedSynchNeeded = new Cold("DelayedSynchNeeded", "Int32").NotNull();
        public static final Cold coldResultGuid = new Cold("ResultGuid", "String").NotNull();

        /**
         * ResultDataList is placed under Kdb.Rece, unlike FormList, MetaDataList and
         * AssignmentDataList, which use Kdb.Fova.
         */
        public static final Tabd tabd = new Tabd(
                Kdb.Rece, "ResultDataList",
                new Cold[] {
                    coldId, coldMetaDataId, coldAssignmentId, coldResultData, coldDraftData, coldSubmitted, coldLastModified,
                    coldSentDate, coldDelayedSynchNeeded, coldResultGuid
                } );
    }

    public static final class VersionInfoList {

        /**
         * The table is keyed by the TableName string, and each row's TableVersion is an Int32
         * chained with NotNull().
         */
        public final static Cold coldTableName = new Cold("TableName", "String").PrimaryKey();
        public final static Cold coldTableVersion = new Cold("TableVersion", "Int32").NotNull();

        public final static Tabd tabd = new Tabd(
                Kdb.Fova, "VersionInfoList",
                new Cold[] {
                    coldTableName, coldTableVersion
                } );
    }

    public static final class MobileClientConfigurations {

        /**
         * Id is typed "String" here, unlike the "Int32" Id of every other nested class that
         * declares an Id column.
         */
        public static final Cold coldId = new Cold("Id", "String").PrimaryKey();
        public static final Cold coldValue = new Cold("Value", "String");

        public static final Tabd tabd = new Tabd(
                Kdb.Rece, "MobileClientConfigurations",
                new Cold[]{
                    coldId, coldValue
                });
    }

    public static final class ColumnDefList {

        /**
         * ColumnDefList is the only table in this class with no column chained with PrimaryKey()
         * or NotNull().
         */
        public static final Cold coldTableName = new Cold("TableName", "String");
        public static final Cold coldColumnName = new Cold("ColumnName", "String");
        public static final Cold coldColumnId = new Cold("ColumnId", "Int32");

        public static final Tabd tabd = new Tabd(
                Kdb.Fova, "ColumnDefList",
                new Cold[]{
                        coldTableName, coldColumnName, coldColumnId
                });
    }

    public static final class MobileClientConfigurationAttachment {

        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
        /**
         * Data is typed "Byte[]" with no constraint, while AttachmentType is chained with
         * NotNull().
         */
        public static final Cold coldData = new Cold("Data", "Byte[]");

        public static final Tabd tabd = new Tabd(
                Kdb.Fova, "MobileClientConfigurationAttachment",
                new Cold[]{
                    coldId, coldAttachmentType, coldData
                });
    }

    public static final class ResultTrackDataList {

        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldLastModified = new Cold("LastModified", "DateTime");
        /**
         * ResultData is typed "Char" here, whereas the ResultData column of ResultDataList is
         * typed "String".
         */
        public static final Cold coldResultData = new Cold("ResultData", "Char");

        public static final Tabd tabd = new Tabd(
                Kdb.Rece, "ResultTrackDataList",
                new Cold[]{
                    coldId, coldLastModified, coldResultData
                });
    }

    public static final class AttachmentList {

        public static final Cold coldId = new Cold("Id", "Int32").PrimaryKey();
        public static final Cold coldAttachmentGuid = new Cold("AttachmentGuid", "String").NotNull();
        public static final Cold coldCheckSum = new Cold("CheckSum", "String");
        public static final Cold coldAttachmentType = new Cold("AttachmentType", "Int32").NotNull();
        /**
         * ResultId is a plain Int32 with no constraint; AttachmentGuid and AttachmentType are the
         * non-key columns chained with NotNull().
         */
        public static final Cold coldResultId = new Cold("ResultId", "Int32");

        /**
         * Passes five columns to Tabd under Kdb.Rece, the same Kdb value used by ResultDataList,
         * ResultTrackDataList and MobileClientConfigurations.
         */
        public static final Tabd tabd = new Tabd(
                Kdb.Rece, "AttachmentList",
                new Cold[]{
                    coldId, coldAttachmentGuid, coldCheckSum, coldAttachmentType, coldResultId
                });
    }

};
