/*
 * Trigger and command entry points that keep the business rule data setup consistent, all reading
 * their inputs from MQL environment variables or the argument array. mxMain accepts only
 * "updateDataSetupStamp" and hands over to updateDatasetupStamp, which resolves the object id and
 * type for the firing event and passes them to updateDatasetupStampWithArgs. That method checks
 * the object against the business rule opening sets and, on a match, writes a millisecond
 * timestamp property on the emxPLMDictionaryProgram program. delete and disconnect remove resource
 * set sub items and criterion values. migrBusinessRuleHasPrecedence rewrites rules through
 * _runOnQueryIterator, tracking progress in a VPLMDataMigration marker whose status moves
 * NOT_STARTED, ON_GOING, FINISHED.
 */
import com.dassault_systemes.JBusinessRulesModeler.BreBusinessRule;
import com.dassault_systemes.Knowledge_Procs.PRMDebugBuilder;
import com.dassault_systemes.knowledge_itfs.IKweBROpening;
import com.dassault_systemes.knowledge_itfs.IKweBROpeningSet;
import com.dassault_systemes.knowledge_itfs.IKweSetupDataXMLParser;
import com.dassault_systemes.knowledge_itfs.KweInterfacesServices;
import com.matrixone.apps.domain.util.MqlUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * emxDataSetupProgram
 *
 */
public class emxDataSetupProgram_mxJPO {
	/**
	 * Logger name shared by printTrace and both stamp methods; the migration uses its own name
	 * below.
	 */
	private static final String _traceName = "DataSetupCleaningTrigger";
	private static final String _migrationTraceName = "DataSetupBusinessRuleMigration";
	/**
	 * Evaluated once at class load: true whenever ODT_LOG_NAME is set, whatever its value.
	 */
	private final static boolean _is_odt = (null != (System.getenv("ODT_LOG_NAME")));
	private static final String _odt_uuid = System.getenv("ADL_ODT_UUID");

	/**
	 * Returns 1 unless there is exactly one argument equal to "updateDataSetupStamp"; that
	 * argument is not read afterwards, since the stamp method takes its data from the environment.
	 */
	public int mxMain(Context context, String[] argv) throws Exception {
		if ((argv == null) || (argv.length != 1) || !argv[0].equals("updateDataSetupStamp"))
			return 1;
		return updateDatasetupStamp(context, argv);
	}

	private void deleteObj(Context context, String objectId) throws Exception {
		// The id is passed as the $1 parameter rather than concatenated into the command text.
		MqlUtil.mqlCommand(context, "delete businessobject $1", true, new String[] { objectId });
	}

	/**
	 * The logger is looked up on each call, and the {} placeholders are filled only when debug is
	 * enabled.
	 */
	private void printTrace(String message, Object... values) {

		Logger logger = LoggerFactory.getLogger(_traceName);

		if ((logger != null) && (logger.isDebugEnabled())) {
			logger.debug(message, values);
		}

	}

	/**
	 * Deletes the object named by TOOBJECTID together with the objects reached from it by one
	 * level of PLMResourceSetSubItem2CriterionValue whose type starts with PLMResourceSet; argv[0]
	 * is used only in the trace.
	 */
	public int delete(Context context, String[] argv) throws Exception {

		String toObjectId = MqlUtil.mqlCommand(context, "get env TOOBJECTID");
		printTrace("{}.to = {}", argv[0], toObjectId);

		// A set, so an id reached twice is deleted only once, and the starting object is always
		// included.
		Set<String> objectsIds = new HashSet<String>();

		objectsIds.add(toObjectId);

		BusinessObject to = new BusinessObject(toObjectId);

		to.open(context);

		StringList objectSelectsList = new StringList();

		objectSelectsList.add("type");
		objectSelectsList.add("id");

		StringList relSelectsList = new StringList();

		relSelectsList.add("id");

		// Only the type and id selects are read back for each target, which is all the filter
		// below needs.
		ExpansionWithSelect expansion = to.expandSelect(context, "PLMResourceSetSubItem2CriterionValue", "*",
				objectSelectsList, relSelectsList, false, true, (short) 1);
		RelationshipWithSelectItr ritr = new RelationshipWithSelectItr(expansion.getRelationships());

		while (ritr.next()) {

			RelationshipWithSelect rws = ritr.obj();
			BusinessObject relFrom = rws.getFrom();
			BusinessObjectWithSelect relTo = rws.getTarget();

			printTrace("{} -- {} --> {}", relFrom, rws.getRelationshipType().getName(), relTo);

			String type = relTo.getSelectData("type");

			// Targets of any other type are left in place; a PLMResourceSetSubItemCriterionValue
			// target, for instance, is collected.
			if (type.startsWith("PLMResourceSet")) {

				objectsIds.add(relTo.getSelectData("id"));

			}
		}

		printTrace("Nombre d'objets a detruire : {}", objectsIds.size());

		printTrace("Nombre d'objets a detruire (2) : {}", objectsIds.size());

		// Deletion starts only after the expansion has been fully read and the object closed.
		to.close(context);

		for (String id : objectsIds) {
			deleteObj(context, id);
		}

		return 0;
	}

	/**
	 * Deletes the object only for two pairs: a PLMResourceSetSubItem disconnected via
	 * PLMResourceSet2SubItem, or a PLMResourceSetSubItemCriterionValue via
	 * PLMResourceSetSubItem2CriterionValue; the OBJECT variable is used only in the printed line.
	 */
	public int disconnect(Context context, String[] argv) throws Exception {
		String relType = MqlUtil.mqlCommand(context, "get env $1", new String[] { "RELTYPE" });
		String type = MqlUtil.mqlCommand(context, "get env $1", new String[] { "TYPE" });
		String objectId = MqlUtil.mqlCommand(context, "get env $1", new String[] { "OBJECTID" });
		String object = MqlUtil.mqlCommand(context, "get env $1", new String[] { "OBJECT" });

		System.out.println("Disconnect = " + relType + " to " + object);
		if (("PLMResourceSet2SubItem".equals(relType) && "PLMResourceSetSubItem".equals(type))
				|| ("PLMResourceSetSubItem2CriterionValue".equals(relType)
						&& "PLMResourceSetSubItemCriterionValue".equals(type))) {
			deleteObj(context, objectId);
		}
		return 0;
	}

	/**
	 * argv must hold the object id then its type. The type decides which attribute yields a
	 * resource set id or an opening id; a type not listed leaves both null, so no stamp is
	 * written.
	 */
	public int updateDatasetupStampWithArgs(Context context, String[] argv) throws Exception {

		Logger logger = LoggerFactory.getLogger(_traceName);

		String boId = argv[0];
		String type = argv[1];

		String resourceSetId = null;
		String openingId = null;

		if (type.equals("PLMResourceSetRepReference")) {
			resourceSetId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
					new String[] { boId, "attribute[V_ResourceSetID]" });
		} else if (type.equals("PLMBusinessRule")) {
			openingId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
					new String[] { boId, "attribute[V_OpeningId]" });
		} else if (type.equals("PLMResourceSetSubItem")) {
			openingId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
					new String[] { boId, "attribute[PLMResourceSetItem_LogicalName]" });
		} else if (type.equals("PLMResourceSetSubItemCriterionValue")) {
			// For a criterion value, the opening comes from the logical name of the sub item on
			// the from side of its relationship.
			openingId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
					new String[] { boId,
							"to[PLMResourceSetSubItem2CriterionValue].from.attribute[PLMResourceSetItem_LogicalName]" });
		} else if (type.equals("kweRuleForOpening")) {
			openingId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",
					new String[] { boId, "attribute[kweOpeningName]" });
		} else if (type.equals("PLMPosDeliverableCnx")) {
			// PLMPosDeliverableCnx is given the opening "PRM", which skips every check below and
			// always stamps.
			openingId = "PRM";
		}

		logger.debug("resourceset = {}, opening = {}", resourceSetId, openingId);

		boolean isOk = false;
		if (openingId != null && openingId.equals("PRM")) {
			isOk = true;
		} else {

			// With neither id found, isOk stays false and nothing is written.
			if ((resourceSetId != null) || (openingId != null)) {

				IKweBROpeningSet brOpeningSet = null;

				IKweSetupDataXMLParser parser = (IKweSetupDataXMLParser) KweInterfacesServices
						.getBRServicesWithoutCache();

				if (parser != null) {

					// The loop condition ends the scan at the first match, so later opening sets
					// are not read.
					for (Iterator brOpeningSetsIt = parser.getBusinessRuleOpeningSets(context).iterator(); brOpeningSetsIt
							.hasNext() && isOk == false;) {

						brOpeningSet = (IKweBROpeningSet) brOpeningSetsIt.next();

						// A resource set id is matched against the opening set id; otherwise the
						// opening id is searched among the openings of each set.
						if (resourceSetId != null) {
							if (brOpeningSet.getId().equals(resourceSetId)) {
								isOk = true;
							}
						} else if (openingId != null) {

							for (Iterator opngsIt = brOpeningSet.getOpenings().iterator(); opngsIt.hasNext()
									&& isOk == false;) {

								IKweBROpening brOpening = (IKweBROpening) opngsIt.next();

								// An opening matches only when its id is equal and its scope is 2
								// or 3; any other scope is ignored.
								if ((openingId.equals(brOpening.getId()))
										&& ((brOpening.getScope() == 3) || (brOpening.getScope() == 2))) {
									isOk = true;
								}
							}
						}
					}
				}
				// Fallback applied only when no opening set matched and the opening is exactly
				// "ExecutionOpeningTest".
				if ((!isOk) && (openingId != null) && ("ExecutionOpeningTest".equals(openingId))) {

					logger.debug("ODT hard-coded test : {}", openingId);

					isOk = true;
				}
			}

		}

		logger.debug("Is OK = {}", isOk);

		if (isOk) {
			String timeStamp = "DataSetupTimeStamp";
			// The value is the current time in milliseconds as a decimal string.
			String time = "" + System.currentTimeMillis();

			if (_is_odt) {
				// Under ODT both the plain property and a copy suffixed with "_" plus ADL_ODT_UUID
				// receive the same time in a single command.
				String timeStampOdt = timeStamp + "_" + _odt_uuid;
				MqlUtil.mqlCommand(context, true, "mod prog $1 property $2 value $3 property $4 value $5", true,
						new String[] { "emxPLMDictionaryProgram", timeStamp, time, timeStampOdt, time });

			} else {
				MqlUtil.mqlCommand(context, true, "mod prog $1 property $2 value $3", true,
						new String[] { "emxPLMDictionaryProgram", timeStamp, time });
			}
		}

		return 0;
	}

	/**
	 * Resolves the object and type for the trigger event, then delegates; it always returns 0,
	 * even when nothing is stamped.
	 */
	public int updateDatasetupStamp(Context context, String[] argv) throws Exception {

		Logger logger = LoggerFactory.getLogger(_traceName);

		String event = MqlUtil.mqlCommand(context, "get env $1", new String[] { "EVENT" });
		String boId = MqlUtil.mqlCommand(context, "get env $1", new String[] { "OBJECTID" });
		String type = MqlUtil.mqlCommand(context, "get env $1", new String[] { "TYPE" });

		logger.debug(">> updateDatasetupStamp");

		// The full environment is listed only at debug level, which avoids an extra MQL call
		// otherwise.
		if ((logger != null) && (logger.isDebugEnabled())) {

			String list = MqlUtil.mqlCommand(context, "list env");

			logger.debug("Evt = {}, Env = {}", event, list);
		}

		if (event.equals("Create") || event.equals("Delete") || event.equals("ModifyAttribute")) {
			boId = MqlUtil.mqlCommand(context, "get env $1", new String[] { "OBJECTID" });
			type = MqlUtil.mqlCommand(context, "get env $1", new String[] { "TYPE" });

		} else if (event.equals("Modify")) {
			// For Modify the id comes from the ID variable and the type is read from the database
			// rather than from the environment.
			boId = MqlUtil.mqlCommand(context, "get env $1", new String[] { "ID" });
			type = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { boId, "type" });

		} else if (event.equals("Disconnect") || event.equals("Connect")) {
			boId = MqlUtil.mqlCommand(context, "get env $1", new String[] { "OBJECTID" });
			type = MqlUtil.mqlCommand(context, "get env $1", new String[] { "TYPE" });

			// connections on PLMPosDeliverableCnx always update the stamp, other ones only
			// for the listed relationship types
			if ((type == null) || (!type.equals("PLMPosDeliverableCnx"))) {

				String relType = MqlUtil.mqlCommand(context, "get env $1", new String[] { "RELTYPE" });

				// Connections whose relationship type is missing or not in this list clear both
				// values, so the check at the end skips the stamp.
				if ((relType == null) || (!relType.equals("kweResourceSetToRuleRelation")
						&& !relType.equals("PLMResourceSet2SubItem") && !relType.equals("PLMResourceSetSubItemResource")
						&& !relType.equals("PLMResourceSetSubItem2CriterionValue"))) {

					logger.debug("Non impacting relationship : {}", relType);

					boId = null;
					type = null;
				}
			}

		}

		logger.debug("Bo = {}, Type = {}", boId, type);

		// Events not handled above keep the OBJECTID and TYPE read at the start; an empty or null
		// id, or a null type, means no stamp.
		if ((boId != null) && (!boId.equals("")) && (type != null)) {
			updateDatasetupStampWithArgs(context, new String[] { boId, type });
		}
		logger.debug("<< updateDatasetupStamp");

		return 0;
	}

	// ----------------- ADEL UUID USAGE FOR ODT CLEANING -----------------

	private static String _getMarkerName() {

		// Under the migration ODT the name is suffixed with ADL_ODT_UUID, so each such run has its
		// own marker.
		String name = "BusinessRuleHasPrecedence";

		if (_isMigrationODT()) {
			name += "_" + _odt_uuid;
		}

		return name;
	}

	/**
	 * True only when ODT_LOG_NAME equals exactly "CkeBusinessRulesMigration".
	 */
	private static boolean _isMigrationODT() {
		return "CkeBusinessRulesMigration".equals(System.getenv("ODT_LOG_NAME"));
	}

	// ----------------- MARKER MANAGEMENT -----------------

	private static final String MARKER_TYPE = "VPLMDataMigration";
	private static final String MARKER_POLICY = "VPLMDataMigration_Policy";
	/**
	 * Status attribute of the marker; it holds one of the three values below.
	 */
	private static final String MX_MIGSTATUS_ATTR = "VPLMsys/MigrationStatus";
	private static final String NOT_STARTED = "NOT_STARTED";
	private static final String FINISHED_STATUS = "FINISHED";
	private static final String ON_GOING = "ON_GOING";

	// ----------------- TRANSACTION -----------------

	/**
	 * Migrating the attributes "V_hasPrecedence" and "V_Body" of business rules
	 * whose "V_hasPrecedence" value is "Unknown". A body starting with the
	 * priority key gets "V_hasPrecedence" set to "Yes" and the key replaced,
	 * otherwise "V_hasPrecedence" is set to "No".
	 *
	 * Migration is run only once per database, and its status is stored in a
	 * VPLMDataMigration object.
	 */
	public int migrBusinessRuleHasPrecedence(Context context, String[] argv) throws Exception {
		// Computed once so every marker lookup in this run uses the same name.
		final String MARKER_NAME = _getMarkerName();

		String message;

		Logger logger = LoggerFactory.getLogger(_migrationTraceName);

		logger.debug("migrBusinessRuleHasPrecedence : Start.");

		// Transaction management :
		// A) Ensure that there are not any pending transaction
		// B) Start a new transaction before doing the desired migration operations
		// (querying/modifying data)
		// C) Commit the transaction

		if (context.isTransactionActive()) {
			// The method opens and commits its own transactions, so it refuses to run inside one
			// already open.
			message = "TRANSACTION MUST NOT BE ALREADY STARTED!! ";
			System.err.println(message);
			throw new Exception(message);
		}

		context.setApplication("VPLM");
		// First transaction: create the marker if absent, read its status and move NOT_STARTED to
		// ON_GOING, then commit before the query opens its own transaction.
		context.start(true, true, true);

		if (null == _getMarker(context, MARKER_NAME)) {
			_createMarker(context, MARKER_NAME);
		}

		String migrationStatus = _getMigrationStatus(context, MARKER_NAME);
		if (FINISHED_STATUS.equals(migrationStatus)) {
			message = "\n\n ENOVIA Data-Setup Business rules precedence/body attributes migration already executed...\n\n";
			System.err.println(message);
			logger.debug(message);
			// Nothing is written when the migration is already FINISHED, so the transaction is
			// aborted.
			context.abort();
			return 0;

		}

		// A marker already ON_GOING is left unchanged, so an interrupted run simply resumes.
		if (NOT_STARTED.equals(migrationStatus)) {
			_setMigrationStatus(context, MARKER_NAME, ON_GOING);
		}

		context.commit();

		//
		// Create query iterator
		//
		boolean stopped = _runOnQueryIterator(context, object -> {
			try {
				String objectId = object.getObjectId(context);

				logger.debug("Business rule to migrate = {}", objectId);

				BusinessObject bo = new BusinessObject(objectId);

				// The body is stored as a multi-valued attribute; it is joined into one string
				// here and split back into values before being written.
				StringList valueList = bo.getAttributeValues(context, "PLMRuleBaseComponent.V_Body", true)
						.getValueList();

				String[] oldArgs = new String[valueList.size()];
				for (int i = 0; i < oldArgs.length; i++)
					oldArgs[i] = valueList.get(i);

				AttributeList list = new AttributeList();

				String expr = BreBusinessRule.fromStringAttributeToString(oldArgs);

				if (expr.startsWith("/* -- HASPRIORITY -- */")) {

					String nexpr = "/* -- XXXXXXXXXXX -- */"
							+ expr.substring("/* -- HASPRIORITY -- */".length());

					String[] newArgs = BreBusinessRule.fromStringToStringAttribute_Body(nexpr);

					list.add(new Attribute(new AttributeType("PLMRuleBaseComponent.V_Body"),
							new StringList(newArgs)));

					list.add(new Attribute(new AttributeType("PLMBusinessRule.V_hasPrecedence"), "Yes"));

				} else {
					list.add(new Attribute(new AttributeType("PLMBusinessRule.V_hasPrecedence"), "No"));
				}

				// After this write V_hasPrecedence is no longer "Unknown", so the rule falls out
				// of the query and a later run does not process it again.
				bo.setAttributeValues(context, list);

				return true;
			} catch (Exception e1) {
				e1.printStackTrace();
				// Returning false makes _runOnQueryIterator stop at this rule.
				return false;
			}
		});

		// The marker stays ON_GOING, so a later run migrates the rules that are left.
		if (stopped) {
			// The marker stays ON_GOING: a next run migrates the rules left
			message = "Business rules migration stopped on an error, the migration is not finished";
			System.err.println(message);
			throw new Exception(message);
		}

		// Separate transaction so FINISHED is written only once every rule has been processed.
		context.start(true, true, true);

		_setMigrationStatus(context, MARKER_NAME, FINISHED_STATUS);

		context.commit();

		return 0;
	}

	/**
	 * Retrieves the object used as a marker for the migration of the business
	 * rules, or null if there is none
	 */
	private static BusinessObjectWithSelect _getMarker(Context context, final String MARKER_NAME)
			throws MatrixException {

		StringList markerSelects = new StringList();
		markerSelects.add("attribute[" + MX_MIGSTATUS_ATTR + "]");
		Query markerQuery = new Query();
		markerQuery.open(context);
		markerQuery.setVaultPattern("vplm");
		markerQuery.setBusinessObjectType(MARKER_TYPE);
		// The name is quoted inside the where expression; the type query also matches subtypes
		// because expandType is set.
		markerQuery.setWhereExpression("name == \"" + MARKER_NAME + "\"");
		markerQuery.setExpandType(true);
		BusinessObjectWithSelectList markers = markerQuery.selectTmp(context, markerSelects);
		markerQuery.close(context);
		// Zero or several matches both give null.
		if (markers.size() == 1) {
			return markers.getElement(0);
		} else
			return null;
	}

	/**
	 * Creates the marker.
	 */
	private static BusinessObject _createMarker(Context context, final String MARKER_NAME) throws MatrixException {

		AttributeList list = new AttributeList();
		list.addElement(new Attribute(new AttributeType(MX_MIGSTATUS_ATTR), NOT_STARTED));

		// Created in vault vplm with revision "---" and status NOT_STARTED.
		BusinessObject marker = new BusinessObject(MARKER_TYPE, MARKER_NAME, "---", "vplm");
		marker.create(context, MARKER_POLICY, null, list);

		return marker;
	}

	/**
	 * Delete the marker (test purpose only)
	 */
	public static void deleteTestMarker(Context context, String args[]) throws MatrixException {
		// Outside the migration ODT nothing is deleted.
		if (!_isMigrationODT()) {
			return;
		}
		BusinessObjectWithSelect marker = _getMarker(context, _getMarkerName());
		if (null != marker) {
			marker.remove(context);
		}
	}

	/**
	 * Get the migration status from the DB (test purpose only)
	 */
	public static String getTestMigrationStatus(Context context, String args[]) throws MatrixException {
		if (!_isMigrationODT()) {
			// Outside the migration ODT the marker is not read and an empty string is returned.
			return "";
		}
		return _getMigrationStatus(context, _getMarkerName());
	}

	/** Retrieve/get the migration status from the DB */
	private static String _getMigrationStatus(Context context, final String MARKER_NAME) throws MatrixException {
		BusinessObjectWithSelect marker = _getMarker(context, MARKER_NAME);
		// The marker must already exist; migrBusinessRuleHasPrecedence creates it before calling
		// this.
		return marker.getSelectData("attribute[" + MX_MIGSTATUS_ATTR + "]");
	}

	/**
	 * Getting the number of objects to migrate (test purpose only)
	 */
	public static Integer getTestNumberOfObjectsToMigrate(Context context, String args[]) throws MatrixException {
		// An AtomicInteger gives the lambda a counter it can change while the variable itself
		// stays final.
		final AtomicInteger nb = new AtomicInteger(0);
		// Runs the same query as the migration, with a predicate that always returns true, so
		// every matching rule is counted.
		_runOnQueryIterator(context, object -> {
			nb.incrementAndGet();
			return true;
		});
		return nb.get();
	}

	/**
	 * Selects the interesting objects to migrate then fires the on-iteration query
	 * iterator method; returns true if that method stopped the iteration
	 */
	private static boolean _runOnQueryIterator(Context context, final Predicate<BusinessObjectWithSelect> onIteration)
			throws MatrixException {
		boolean stop = false;

		// The query runs in its own transaction, committed in the outer finally whether or not the
		// iteration failed, which also commits the changes made by the predicate.
		context.start(true);
		try {
			QueryIterator iter = null;
			Query query = new Query();
			try {

				query.setVaultPattern("*");
				query.setBusinessObjectType("PLMBusinessRule");
				StringList selects = new StringList(new String[] { "id" });
				// Only rules still marked "Unknown" are selected; under the migration ODT they
				// must also carry the ODT uuid in their description.
				String exp = " attribute[PLMBusinessRule.V_hasPrecedence] == \"Unknown\" ";

				if (_isMigrationODT()) {
					exp += "&& attribute[PLMEntity.V_description].value==\"" + _odt_uuid + "\" ";
				}

				query.setWhereExpression(exp);
				// Results are fetched 1000 objects per page.
				iter = query.getIterator(context, selects, (short) 1000);
				// Iteration ends at the first object for which the predicate returns false.
				while (iter.hasNext() && (!stop)) {
					BusinessObjectWithSelect object = iter.next();
					if (!onIteration.test(object)) {
						stop = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure is rethrown as a MatrixException after the iterator and query have
				// been closed.
				throw new MatrixException(e);

			} finally {
				if (null != iter)
					iter.close();
				if (null != query)
					query.close(context);
			}
		} finally {
			try {
				context.commit();
			} catch (Exception e) {
				e.printStackTrace();
				throw new MatrixException(e);
			}
		}
		return stop;
	}

	/** Updates the migration status on the DB */
	private static void _setMigrationStatus(Context context, final String MARKER_NAME, final String newStatus)
			throws MatrixException {
		AttributeList attrList = new AttributeList();
		attrList.addElement(new Attribute(new AttributeType(MX_MIGSTATUS_ATTR), newStatus));

		BusinessObjectWithSelect marker = _getMarker(context, MARKER_NAME);
		// The new status is written and then saved through update.
		marker.setAttributeValues(context, attrList);
		marker.update(context);
	}

	/* Builds the data setup from an XML resource, the default one if no argument is given */
	public int buildDataSetupForODT(Context context, String[] argv) throws Exception {
		// Used when no argument is given; argv[0] otherwise names another classpath resource.
		String defaultResource = "/resources/knowledge/datasetup_for_odt.xml";
		InputStream in = null;

		try {
			in = emxDataSetupProgram_mxJPO.class.getResourceAsStream(argv != null && argv.length != 0 ? argv[0] : defaultResource);
			// The resource is parsed into a DOM document that is passed whole to
			// PRMDebugBuilder.buildDataSetup.
			PRMDebugBuilder.buildDataSetup(context, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new BufferedInputStream(in)));
		} finally {
			if (null != in)
				in.close();
		}

		return 0;
	}
}
