/*
 * Handles a set of PLM service requests as static methods that each take the caller's Context and
 * return a status string, not an object. Most failures come back as text starting with "Error",
 * "Fail" or "FAILED" rather than as exceptions. The usual path resolves symbolic schema names with
 * PropertyUtil.getSchemaProperty, finds exactly one business object by type, name and revision,
 * and then expands relationships with getRelatedObjects or runs parameterized MQL. Several
 * requests chain helpers: getMEPfromManufacturedPart feeds findMEP_COS_Product;
 * setDelmiaCodification drives processSetDelmiaCodification, getObjectGenData and
 * setNextNumberObjectGenData; the mass update drives setAttributeUpdateonDP and
 * setATMassUpdateOnDP. Methods that push a context or lock an object undo only what they
 * themselves acquired, in a finally block.
 */
package at.ws.req;

import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.apps.framework.ui.UIUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Every method is static and works only through the Context it is given, so results depend on that
 * context's user, role and open transaction.
 */
public class AT_RequestServices {
	static String strDefaultSource = "";

	/**
	 * Fetch details to perform the update of weight and CG Service request:
	 * WeightAndCoG
	 * 
	 * @param context
	 * @param istrType
	 * @param istrName
	 * @param istrRevision
	 * @return
	 */
	public static String WeightAndCoG(Context context, String istrType, String istrName, String istrRevision,
			String s3DSpecType, String s3DSpecName, String s3DspecRev, String s3DShapeVerComment)
			throws MatrixException {
		// Success output is built up in three sections, "Result :[spec]{fathers}{}", while each
		// error path replaces the whole string and returns at once. For example, a 3DSpec S1 rev A
		// with direct fathers D1/B (mass 2.5) and D2/A (mass 1.0), listed in that order, gives
		// "Result :[S1,A]{D2,A,1.0|D1,B,2.5}{}", because the fathers loop runs backwards.
		String output = "Result :";

		// Get Type IDs or Path
		String sType_3DShape = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_3DSHAPE");
		String sType_3DSpec = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_PRODUCT_3DSPECIF");
		String sType_Design = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_DESIGN_PRODUCT");

		// Get relationship ID or Path
		String sRel_VPMInstance = PropertyUtil.getSchemaProperty(context, "relationship_VPMInstance");
		String sRel_VPMRepInstance = PropertyUtil.getSchemaProperty(context, "relationship_VPMRepInstance");

		// Get Attribute ID or Path
		String sAtt_PLM_ExternalID = PropertyUtil.getSchemaProperty(context, "attribute_PLMEntity.PLM_ExternalID");
		String sAtt_RealMass = PropertyUtil.getSchemaProperty(context, "attribute_AT_ENG_DESIGN_PRODUCT.AT_Real_Mass");

		// Get Name, type or revision
		String sType = PropertyUtil.getSchemaProperty(context, "type_" + istrType);

		String TYPE_COS_PRODUCT = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_COS");
		String RELATIONSHIP_AT_REF_INSTANCE = PropertyUtil.getSchemaProperty(context, "relationship_AT_REF_Instance");
		String TYPE_STANDARD_PRODUCT = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_STANDARD_PRODUCT");

		// Get Object whith Type, Name and revision
		StringList objSelects = new StringList();
		objSelects.addElement(DomainConstants.SELECT_ID);
		// FindObject call
		MapList mlObjects = DomainObject.findObjects(context, sType, // type pattern
				istrName, // name pattern
				istrRevision, // revision pattern
				null, // owner pattern
				null, // vault pattern
				null, // where clause
				false, // expand type
				objSelects);
		System.out.println("WeightAndCoG mlObjects --> " + mlObjects);
		// Create an Domain Object with the object ID find
		DomainObject doObject = null;
		// Exactly one match is accepted. Zero matches, or several from a name or revision pattern,
		// leave doObject null and lead to the error return below.
		if (mlObjects.size() == 1) {
			@SuppressWarnings("unchecked")
			Map<Object, Object> mpObjID = (Map<Object, Object>) mlObjects.get(0);
			String objID = "";
			objID = (String) mpObjID.get(DomainConstants.SELECT_ID);
			if (!objID.equals("")) {
				doObject = DomainObject.newInstance(context, objID);
			}
		}
		if (doObject == null) {
			output = "Error: Unable to find object <" + istrType + "> <" + istrName + "> <" + istrRevision + ">";
			return output;
		}

		// Get information which is needed
		StringList typeSelect = new StringList();
		typeSelect.addElement(DomainConstants.SELECT_ID);
		typeSelect.addElement("attribute[" + sAtt_PLM_ExternalID + "].value");
		typeSelect.addElement(DomainConstants.SELECT_REVISION);
		typeSelect.addElement("attribute[" + sAtt_RealMass + "].value");
		typeSelect.addElement(DomainConstants.SELECT_TYPE);

		// Get all direct father
		MapList objectList = new MapList();

		// Opens the spec section. The branches below add at most one "externalId,revision" or
		// "name,revision" pair to it.
		output += "[";

		// If object is a 3Dshape, look for realized 3DSpec
		if (sType.equals(sType_3DShape)) {
			// A 3DShape is expanded one level in the "to" direction over VPMRepInstance to find
			// the 3DSpec that points at it.
			String sRelPattern = sRel_VPMRepInstance;
			// Expend the search on the relationship find
			objectList = doObject.getRelatedObjects(context, sRelPattern, sType_3DSpec, // object
																						// pattern
					typeSelect, // objectSelects
					null, // relationship selects
					true, // to direction
					false, // from direction
					(short) 1, // recursion + level
					null, // object where clause
					null, // relationship where clause
					0);

			// Zero 3DSpec parents and several 3DSpec parents are both rejected, so the spec
			// identity is never ambiguous.
			if (objectList.size() != 1) {
				output = "Error: Unable to find 3DSpec father of object <" + istrType + "> <" + istrName + "> <"
						+ istrRevision + ">";
				return output;
			}

			@SuppressWarnings("unchecked")
			Map<Object, Object> mpObjID = (Map<Object, Object>) objectList.get(0);
			String objID = "";
			// Get the object id attribute
			objID = (String) mpObjID.get(DomainConstants.SELECT_ID);
			// doObject is replaced by the 3DSpec here, so the later VPMInstance expansion starts
			// from the spec and not from the shape. sType still holds the 3DShape type.
			if (!objID.equals("")) {
				// Create an Domain Object with the object ID find
				doObject = DomainObject.newInstance(context, objID);
			}
			if (doObject == null) {
				output = "Error: Unable to find 3DSpec father of object <" + istrType + "> <" + istrName + "> <"
						+ istrRevision + ">";
				return output;
			}

			String str3DSpecName = (String) mpObjID.get("attribute[" + sAtt_PLM_ExternalID + "].value");
			String str3DSpecRevision = (String) mpObjID.get(DomainConstants.SELECT_REVISION);

			// The spec entry uses the external ID attribute and revision of the 3DSpec found. The
			// contains test keeps the same text from being written twice.
			String str3DSpec = str3DSpecName + "," + str3DSpecRevision;
			if (!output.contains(str3DSpec)) {
				output += str3DSpec;
			}

		}

		// If the current object is a 3DSpec search directly all Design Products
		if (sType.equals(sType_3DSpec)) {
			// A 3DSpec input is identified by the name and revision the caller gave, not by its
			// external ID attribute.
			String s3DSpec = istrName + "," + istrRevision;
			output += s3DSpec;
		}

		// first decides whether a "|" separator comes before the next father entry. It is reset
		// before the second braced section.
		boolean first = true;
		// If current object is a Design, use it as its own direct father
		if (sType.equals(sType_Design)) {
			// Get information which is needed
			Map<?, ?> mpDesignProduct = doObject.getInfo(context, typeSelect);

			// Create a direct father map list to use it to print
			objectList.add(mpDesignProduct);

			System.out.println("If design product is input objectList --> " + objectList);

			String s3DSpec = s3DSpecName + "," + s3DspecRev;
			output += s3DSpec;

		} else {
			// Expend the search on the relationship find
			objectList = doObject.getRelatedObjects(context, sRel_VPMInstance, // relationship
																				// pattern
					"*", // object pattern
					typeSelect, // object selects
					null, // relationship selects
					true, // to direction
					false, // from direction
					(short) 1, // recursion level
					null, // object where clause
					null, // relationship where clause
					0);

			if (objectList != null && !objectList.isEmpty()) {
				Iterator<?> itrParent = objectList.iterator();
				// Two flags are collected in a single pass: whether any father is a design product
				// and whether every father is one. The test uses the literal type name
				// "AT_ENG_DESIGN_PRODUCT", not the resolved sType_Design.
				boolean allareDesignProducts = true;
				boolean atleastOneDesignProduct = false;
				while (itrParent.hasNext()) {

					@SuppressWarnings("unchecked")
					Map<Object, Object> mpParent = (Map<Object, Object>) itrParent.next();

					String sTypeToCheck = (String) mpParent.get(DomainConstants.SELECT_TYPE);
					if ("AT_ENG_DESIGN_PRODUCT".equals(sTypeToCheck)) {
						atleastOneDesignProduct = true;
					}
					if (!"AT_ENG_DESIGN_PRODUCT".equals(sTypeToCheck)) {
						allareDesignProducts = false;
					}

				}
				// With no design father at all, a 3DShape whose version comment equals "Assembly"
				// (case-insensitive) is rejected as not being a leaf. Any other input then fails
				// the all-design check below, because a non-empty list without designs cannot be
				// all designs.
				if (!atleastOneDesignProduct) {
					System.out.println(" No design parents found");
					if (sType.equals(sType_3DShape)) {
						// check the attribute Version Comment in 3D shape
						if (s3DShapeVerComment.equalsIgnoreCase("Assembly")) {
							System.out.println(
									" Input object is 3Dshape and V_versionComment attribute equals Assembly ");
							// if V_versionComment attribute == Assembly then the
							// 3Dshape is Not leaf
							output = "Error: The Input object is of type 3DShape <" + istrType + "> <" + istrName
									+ "> <" + istrRevision + "> and having V_versionComment as Assembly";
							return output;
						}
					}
				}
				// A single non-design father fails the request. For example, fathers [Design, COS]
				// give the "does not contain only Design Product" error.
				if (!allareDesignProducts) {
					System.out.println(" Doesn't contains all design products ");
					output = "Error: The direct fathers of object <" + istrType + "> <" + istrName + "> <"
							+ istrRevision + "> does not contain only Design Product";
					return output;
				}
			} else {
				// With no fathers, only a 3DShape marked "Assembly" fails. Everything else goes on
				// with an empty fathers section, for example "Result :[S1,A]{}{}".
				System.out.println(" No Parents found");
				if (sType.equals(sType_3DShape)) {
					// check the attribute Version Comment in 3D shape
					if (s3DShapeVerComment.equalsIgnoreCase("Assembly")) {
						System.out
								.println(" Input object is 3Dshape and V_versionComment attribute equals Assembly ");
						// if V_versionComment attribute == Assembly then the
						// 3Dshape is Not leaf
						output = "Error: The Input object is of type 3DShape <" + istrType + "> <" + istrName
								+ "> <" + istrRevision + "> and having V_versionComment as Assembly";
						return output;
					}
				}
			}
		}

		// Closes the spec section and opens the fathers section.
		output += "]{";

		// Scan the list of fathers
		if (objectList != null && !objectList.isEmpty()) {
			boolean isAssesmbly = false;
			// Fathers are visited from last to first, so they appear in the output in the reverse
			// of the expansion order.
			int nbFathers = objectList.size();
			// reverse loop for each direct fathers in the list
			for (int i = nbFathers - 1; i >= 0; i--) {

				@SuppressWarnings("unchecked")
				Map<Object, Object> currentObj = (Map<Object, Object>) objectList.get(i);
				if (currentObj != null) {
					String currentFatherID = (String) currentObj.get(DomainConstants.SELECT_ID);
					if (!currentFatherID.equals("")) {
						doObject = DomainObject.newInstance(context, currentFatherID);
					}
					if (doObject == null) {
						output = "Error: Unable to find one of Design direct fathers of object <" + istrType + "> <"
								+ istrName + "> <" + istrRevision + ">";
						return output;
					}

					// get list of subparts of the current direct parent in
					// order to know if it is an assembly
					MapList childrenList = new MapList();
					// Looks one level down from the father over AT_REF_Instance for a design, COS
					// or standard product child, with a limit of 1, because one child is enough to
					// prove the father is an assembly. The loop then stops before this father's
					// entry is added, and the request fails after the loop.
					childrenList = doObject.getRelatedObjects(context, RELATIONSHIP_AT_REF_INSTANCE, // relationship
																										// pattern
							sType_Design + "," + TYPE_COS_PRODUCT + "," + TYPE_STANDARD_PRODUCT, // object
																									// pattern
							typeSelect, // object selects
							null, // relationship selects
							false, // to direction
							true, // from direction
							(short) 1, // recursion level
							null, // object where clause
							null, // relationship where clause
							1);
					if (childrenList != null && !childrenList.isEmpty()) {
						isAssesmbly = true;
						break;
					}

					// get name, revision and real mass of current father

					String currentDirectFatherName = (String) currentObj
							.get("attribute[" + sAtt_PLM_ExternalID + "].value");
					String currentDirectFatherRevision = (String) currentObj.get(DomainConstants.SELECT_REVISION);

					String sRealMassDesignProd = (String) currentObj
							.get("attribute[" + sAtt_RealMass + "].value");

					// Each father entry is "externalId,revision,realMass", for example "D1,B,2.5".
					// A father reached through several instances is written once because of the
					// contains test.
					String currentDirectFather = currentDirectFatherName + "," + currentDirectFatherRevision + ","
							+ sRealMassDesignProd;

					if (!output.contains(currentDirectFather)) {
						if (!first) {
							output += "|";
						} else {
							first = false;
						}
						output += currentDirectFather;
					}

				}
			}
			// Any assembly father overrides the partial output with an error.
			if (isAssesmbly) {
				output = "Error: One of the Direct Design Father of object <" + istrType + "> <" + istrName + "> <"
						+ istrRevision + "> is not single";
				return output;
			}

		}

		// The second braced section walks the fathers again in forward order and only checks that
		// each id gives an object. Nothing is appended, so on success it stays "{}".
		output += "}{";

		// Check that each direct father can be instantiated
		first = true;
		if (objectList != null && !objectList.isEmpty()) {
			for (int i = 0; i < objectList.size(); i++) {

				@SuppressWarnings("unchecked")
				Map<Object, Object> currentdirectfather = (Map<Object, Object>) objectList.get(i);
				if (currentdirectfather != null) {
					String currentFatherID = (String) currentdirectfather.get(DomainConstants.SELECT_ID);
					if (!currentFatherID.equals("")) {
						doObject = DomainObject.newInstance(context, currentFatherID);
					}
					if (doObject == null) {
						output = "Error: Unable to find one of Design direct fathers of object <" + istrType + "> <"
								+ istrName + "> <" + istrRevision + ">";
						return output;
					}
				}
			}
		}

		output += "}";
		return output;
	}

	/**
	 * 
	 * Service request: RemoveDeformedProduct
	 * 
	 * @param context
	 * @param istrType
	 * @param istrName
	 * @param istrRevision
	 * @return
	 * @throws MatrixException
	 */
	public static String RemoveDeformedProduct(Context context, String istrType, String istrName, String istrRevision,
			String InstanceId) throws MatrixException {
		// The result is "Success :type,name,revision" of the updated instance's object, or a
		// message starting with "Fail".
		String ostrOutput = "";

		// These resolved matrix attribute names become the keys of the map written onto the
		// connection. The same names are resolved again for relSelect and in copyDeformeddata, so
		// the "attribute[...].value" select keys line up.
		String attMatrix_1 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_1");
		String attMatrix_2 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_2");
		String attMatrix_3 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_3");
		String attMatrix_4 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_4");
		String attMatrix_5 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_5");
		String attMatrix_6 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_6");
		String attMatrix_7 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_7");
		String attMatrix_8 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_8");
		String attMatrix_9 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_9");
		String attMatrix_10 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_10");
		String attMatrix_11 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_11");
		String attMatrix_12 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_12");

		// Get Type IDs or Path
		String sType_3DSpec = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_PRODUCT_3DSPECIF");
		String sType_2DSpec = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_PRODUCT_2DSPECIF");

		// Get relationship ID or Path
		String sRel_RefInstance = PropertyUtil.getSchemaProperty(context, "relationship_AT_REF_Instance");

		// Get Match Attribute Type
		String sAtt_PLM_ExternalID = PropertyUtil.getSchemaProperty(context,
				"attribute_PLMInstance.PLM_ExternalID");
		String attrDeformedVisibility = PropertyUtil.getSchemaProperty(context,
				"attribute_AT_REF_Instance.AT_Deformed_Visibility");

		// Get Name, type or revision
		String sType = PropertyUtil.getSchemaProperty(context, "type_" + istrType);
		StringList objSelects = new StringList();
		objSelects.addElement(DomainConstants.SELECT_ID);

		// FindObject call
		MapList mlObjects = DomainObject.findObjects(context, sType, // type pattern
				istrName, // name pattern
				istrRevision, // revision pattern
				null, // owner pattern
				null, // vault pattern
				null, // where clause
				false, // expand type
				objSelects);

		// Create an Domain Object with the object ID find
		DomainObject doObject = null;
		if (mlObjects.size() == 1) {
			Map<?, ?> mpObjID = mlObjects.get(0);
			String objID = "";
			objID = (String) mpObjID.get(DomainConstants.SELECT_ID);
			if (!objID.equals("")) {
				doObject = DomainObject.newInstance(context, objID);
			}
		}

		if (doObject == null) {
			ostrOutput = "Fail: Unable to find object <" + istrType + "> <" + istrName + "> <" + istrRevision + ">";
			return ostrOutput;
		}

		StringList objSelect = new StringList();
		objSelect.addElement(DomainConstants.SELECT_NAME);
		objSelect.addElement(DomainConstants.SELECT_TYPE);
		objSelect.addElement(DomainConstants.SELECT_REVISION);

		// get information about the associated connection
		StringList relSelect = new StringList();
		relSelect.addElement("id[connection]");
		// The project role attribute is selected along with the connection id and the twelve
		// matrix values, but only the id and the matrix values are read later.
		relSelect.add("attribute[" + DomainConstants.ATTRIBUTE_PROJECT_ROLE + "]");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_1") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_2") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_3") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_4") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_5") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_6") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_7") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_8") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_9") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_10") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_11") + "].value");
		relSelect.addElement("attribute["
				+ PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_12") + "].value");

		MapList childrenList = new MapList();

		// 3DSpec and 2DSpec children are left out, so only product instances are counted.
		String objWhereClause = "type != " + sType_3DSpec + " && type != " + sType_2DSpec;
		// Only the instances whose PLM_ExternalID matches the given instance id, quoted as one value
		String relWhereClause = " attribute[" + sAtt_PLM_ExternalID + "].value == \""
				+ String.valueOf(InstanceId).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		// Expands one level down from the father over AT_REF_Instance and keeps only connections
		// whose external ID equals InstanceId. For each match it returns the child's name, type
		// and revision, plus the connection id and twelve matrix values. Exactly two matches are
		// expected.
		childrenList = doObject.getRelatedObjects(context, sRel_RefInstance, // relationship
																				// pattern
				"*", // object pattern
				objSelect, // object selects
				relSelect, // relationship selects
				false, // to direction
				true, // from direction
				(short) 1, // recursion level
				objWhereClause, // object where clause
				relWhereClause, // relationship where clause
				0);

		try {
			// Only the exact count of two goes on. The size check on its own already excludes the
			// empty case.
			if (childrenList != null && !childrenList.isEmpty() && childrenList.size() == 2) {

				String strDestinationType = "";
				String strDestinationName = "";
				String strDestinationRevision = "";
				String arryMatrixValues[] = new String[12];
				String Dest_rel_ID = "";

				@SuppressWarnings("unchecked")
				Map<Object, Object> childZEROMap = (Map<Object, Object>) childrenList.get(0);
				@SuppressWarnings("unchecked")
				Map<Object, Object> childONEMap = (Map<Object, Object>) childrenList.get(1);

				boolean setDeformflag = false;
				// take the transformation matrix from the first child if it is
				// deformed, otherwise from the second one
				String typeConnectedObject = (String) childZEROMap.get(DomainConstants.SELECT_TYPE);
				// Only the first child's raw type decides the roles. If it is "AT_ENG_DEFORMED",
				// its matrix is copied and the second child is the destination; otherwise the
				// matrix comes from the second child, whose type is not checked, and the first
				// child is the destination. For example, [Deformed D, Part P] copies D's matrix
				// onto P's connection.
				if (typeConnectedObject.equals("AT_ENG_DEFORMED")) {
					arryMatrixValues = copyDeformeddata(context, childZEROMap);
					setDeformflag = true;
				} else {
					arryMatrixValues = copyDeformeddata(context, childONEMap);
				}

				if (setDeformflag) {

					// The destination is identified by its connection id, because the attributes
					// are written on the instance relationship and not on the child object.
					Dest_rel_ID = (String) childONEMap.get("id[connection]");

					strDestinationType = (String) childONEMap.get(DomainConstants.SELECT_TYPE);
					strDestinationName = (String) childONEMap.get(DomainConstants.SELECT_NAME);
					strDestinationRevision = (String) childONEMap.get(DomainConstants.SELECT_REVISION);

				} else {

					Dest_rel_ID = (String) childZEROMap.get("id[connection]");

					strDestinationType = (String) childZEROMap.get(DomainConstants.SELECT_TYPE);
					strDestinationName = (String) childZEROMap.get(DomainConstants.SELECT_NAME);
					strDestinationRevision = (String) childZEROMap.get(DomainConstants.SELECT_REVISION);

				}

				// get information of rel to copy
				// data
				DomainRelationship nonDeformRelation = new DomainRelationship(Dest_rel_ID);
				// Set connection attribute values.
				Map<String, String> attributesMap = new HashMap<String, String>();

				// Deformed visibility is set to TRUE in the same attribute map as the copied
				// matrix, so one setAttributeValues call writes all thirteen values.
				attributesMap.put(attrDeformedVisibility, "TRUE");

				// copyDeformeddata always returns twelve entries, so this branch runs whenever it
				// is called. An entry can still be null if its select key is missing from the row.
				if (arryMatrixValues != null && arryMatrixValues.length == 12) {

					attributesMap.put(attMatrix_1, arryMatrixValues[0]);
					attributesMap.put(attMatrix_2, arryMatrixValues[1]);
					attributesMap.put(attMatrix_3, arryMatrixValues[2]);
					attributesMap.put(attMatrix_4, arryMatrixValues[3]);
					attributesMap.put(attMatrix_5, arryMatrixValues[4]);
					attributesMap.put(attMatrix_6, arryMatrixValues[5]);
					attributesMap.put(attMatrix_7, arryMatrixValues[6]);
					attributesMap.put(attMatrix_8, arryMatrixValues[7]);
					attributesMap.put(attMatrix_9, arryMatrixValues[8]);
					attributesMap.put(attMatrix_10, arryMatrixValues[9]);
					attributesMap.put(attMatrix_11, arryMatrixValues[10]);
					attributesMap.put(attMatrix_12, arryMatrixValues[11]);

				}

				if (nonDeformRelation != null) {
					nonDeformRelation.setAttributeValues(context, attributesMap);
					ostrOutput = "Success :" + strDestinationType + "," + strDestinationName + ","
							+ strDestinationRevision;
				}

			} else if (childrenList.size() != 2) {
				// For example, three matching instances give "Fail :Incorrect number of Children
				// connected with the Father product, size =3".
				ostrOutput = "Fail :Incorrect number of Children connected with the Father product, size ="
						+ childrenList.size();
			} else {
				ostrOutput = "Fail: Unable to find Children for object <" + istrType + "> <" + istrName + "> <"
						+ istrRevision + ">";
			}
		} catch (Exception ex) {
			// Any exception inside the try, including a failed attribute write, becomes a "Fail:"
			// string instead of being thrown.
			ostrOutput = "Fail: Exception in <RemoveDeformedProduct> service. " + ex.getMessage();
		}

		return ostrOutput;
	}

	/**
	 * Reads the twelve V_matrix values from one expansion row. It uses the "attribute[name].value"
	 * key form that relSelect used, so the two must stay in step. The array always has length 12,
	 * with null for any key the row lacks.
	 */
	private static String[] copyDeformeddata(Context context, Map<?, ?> DeformedMap) {

		String attMatrix_1 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_1");
		String attMatrix_2 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_2");
		String attMatrix_3 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_3");
		String attMatrix_4 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_4");
		String attMatrix_5 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_5");
		String attMatrix_6 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_6");
		String attMatrix_7 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_7");
		String attMatrix_8 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_8");
		String attMatrix_9 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_9");
		String attMatrix_10 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_10");
		String attMatrix_11 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_11");
		String attMatrix_12 = PropertyUtil.getSchemaProperty(context, "attribute_LPAbstractInstance.V_matrix_12");

		String arrAttributeData[] = new String[12];

		arrAttributeData[0] = (String) DeformedMap
				.get("attribute[" + attMatrix_1 + "].value");
		arrAttributeData[1] = (String) DeformedMap
				.get("attribute[" + attMatrix_2 + "].value");
		arrAttributeData[2] = (String) DeformedMap
				.get("attribute[" + attMatrix_3 + "].value");
		arrAttributeData[3] = (String) DeformedMap
				.get("attribute[" + attMatrix_4 + "].value");
		arrAttributeData[4] = (String) DeformedMap
				.get("attribute[" + attMatrix_5 + "].value");
		arrAttributeData[5] = (String) DeformedMap
				.get("attribute[" + attMatrix_6 + "].value");
		arrAttributeData[6] = (String) DeformedMap
				.get("attribute[" + attMatrix_7 + "].value");
		arrAttributeData[7] = (String) DeformedMap
				.get("attribute[" + attMatrix_8 + "].value");
		arrAttributeData[8] = (String) DeformedMap
				.get("attribute[" + attMatrix_9 + "].value");
		arrAttributeData[9] = (String) DeformedMap
				.get("attribute[" + attMatrix_10 + "].value");
		arrAttributeData[10] = (String) DeformedMap
				.get("attribute[" + attMatrix_11 + "].value");
		arrAttributeData[11] = (String) DeformedMap
				.get("attribute[" + attMatrix_12 + "].value");

		return arrAttributeData;

	}

	/**
	 * Fetch details to perform the GetMEPFromManufacturedPart Service request:
	 * getMEPfromManufacturedPart
	 * 
	 * @arg : ppContext
	 * @arg : busType
	 * @arg : busName
	 * @arg : busRevision
	 * @return String
	 */
	public static String getMEPfromManufacturedPart(Context context, String busType, String busName,
			String busRevision) throws MatrixException {
		System.out.println("In the function");
		StringBuilder sbOutput = new StringBuilder();
		String ostrOutput = "";
		// The raw type name is compared with the path element types dumped by MQL.
		String strCOSType = "AT_ENG_COS";

		StringList objSelects = new StringList();
		objSelects.addElement(DomainConstants.SELECT_ID);

		try {
			// The manufactured part's V_Name becomes the prefix of every MEP entry built by
			// findMEP_COS_Product.
			String v_Name = MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select $4 dump $5;",
					new String[] { busType, busName, busRevision, "attribute[PLMEntity.V_Name]", "|" });

			// Follows the part's V_Owner connection to the DELFmiProcessImplementCnx object and
			// dumps its id. An empty result means there is no link, and the method returns an
			// empty string.
			String stQueryResult = MqlUtil.mqlCommand(context, "print bus $1 $2 $3 select $4 dump $5;",
					new String[] { busType, busName, busRevision,
							"from[VPLMrel/PLMConnection/V_Owner].to[DELFmiProcessImplementCnx].id", "" });

			System.out.println(stQueryResult);
			if (!stQueryResult.equals("")) {
				// Dumps the path element types and then their physical ids, split by "|". The
				// index step below relies on all types coming first and all ids after them, in the
				// same order.
				stQueryResult = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4;",
						new String[] { stQueryResult, "paths.path.element.type", "paths.path.element.physicalid", "|" });
				System.out.println(stQueryResult);

				StringList slElement = FrameworkUtil.split(stQueryResult, "|");
				Iterator<String> itslElement = slElement.iterator();
				String strType = "";

				// The scan stops at the first element whose type is the COS type.
				while (itslElement.hasNext() && strType == "") {
					String strCurrent = itslElement.next();

					if (strCurrent.equals(strCOSType)) {
						strType = strCurrent;
						System.out.println("Type found : " + strType);
					}

				}

				if (strType == "") {

					ostrOutput = "FAILED : No COS linked to the Manufactured Part";

				} else {
					// The id sits half the list further on than its type. For example, types [A,
					// AT_ENG_COS, B] and ids [i1, i2, i3] give six entries; the COS type is at
					// index 1, so index 3 + 1 = 4 picks i2.
					int index = slElement.size() / 2 + slElement.indexOf(strType);
					System.out.println("Index :" + index);
					stQueryResult = slElement.get(index);
					System.out.println(stQueryResult);
					DomainObject doCosProduct = DomainObject.newInstance(context, stQueryResult);
					if (doCosProduct != null) {
						sbOutput.append(findMEP_COS_Product(context, doCosProduct, v_Name));
					} else {
						ostrOutput = "FAILED : COS product ID is corrupted or deleted";
					}

				}

			} else {
				System.out.println("Exception in getting MEP, no ID get for mql");
			}

		} catch (Exception exp) {
			exp.printStackTrace();
			System.out.println("Exception in getting MEP " + exp.getMessage());
			ostrOutput = "FAILED : Exception in MEP webservice :" + exp.getMessage();
		}
		System.out.println(ostrOutput);

		// A non-empty MEP result takes priority. Otherwise the failure message is returned, or ""
		// when no process connection was found.
		if (!sbOutput.toString().equals("")) {
			return sbOutput.toString();
		} else {
			return ostrOutput;
		}

	}

	/**
	 * Fetch details to get MEP from COS Product, Service request: findMEP_COS_Product
	 * 
	 * @arg : ppContext
	 * @arg : DomainObject
	 * @return : String
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static String findMEP_COS_Product(Context context, DomainObject doCosProduct, String DTRManufactedPart)
			throws MatrixException {
		// Returns a ";"-terminated list of MEP entries, or one "FAILED : ..." message.
		String output = "";
		// The COS part is the "from" end of the Part Specification relationship that points at the
		// COS product.
		String cosPartID = doCosProduct.getInfo(context, "to[Part Specification].from.id");
		DomainObject doCosPart = DomainObject.newInstance(context, cosPartID);
		// id and name of the MEPs linked to the COS part
		StringList selectObjMEP = new StringList();
		selectObjMEP.addElement(DomainConstants.SELECT_ID);
		selectObjMEP.addElement(DomainConstants.SELECT_NAME);
		StringBuilder list_MEP_Manufactrer = new StringBuilder();
		StringBuilder finalList = new StringBuilder();
		if (doCosPart != null) {
			try {
				// Collects AT_C_MEP objects one level from the part over Manufacturer Equivalent,
				// selecting only id and name.
				MapList relatedMEPList = doCosPart.getRelatedObjects(context, "Manufacturer Equivalent",
						"AT_C_MEP", selectObjMEP, null, false, true, (short) 1, "", "");
				if (relatedMEPList != null && relatedMEPList.size() >= 1) {
					Iterator itrMEP = relatedMEPList.iterator();
					while (itrMEP.hasNext()) {
						Map mapAIObj = (Map) itrMEP.next();
						String strMEPobjID = mapAIObj.get(DomainConstants.SELECT_ID).toString();
						String strMEPName = mapAIObj.get(DomainConstants.SELECT_NAME).toString();
						DomainObject doMEP = DomainObject.newInstance(context, strMEPobjID);
						// An MEP that exists gives "name|manufacturerName|DUNS" from its
						// Manufacturing Responsibility source. Otherwise only the name and two
						// empty fields are written, so each entry always has three fields.
						if (doMEP != null && doMEP.exists(context)) {
							String ManufName = doMEP.getInfo(context,
									"to[Manufacturing Responsibility].from.name");
							String ManufDBCode = doMEP.getInfo(context,
									"to[Manufacturing Responsibility].from.attribute[DUNS Number]");
							list_MEP_Manufactrer
									.append(strMEPName + "|" + ManufName + "|" + ManufDBCode);
							list_MEP_Manufactrer.append(";");
							System.out.println("list_MEP_Manufactrer  = " + list_MEP_Manufactrer.toString());
						} else {
							list_MEP_Manufactrer.append(strMEPName + "|" + "|");
							list_MEP_Manufactrer.append(";");
						}
					}
					// Splitting on ";" drops the trailing empty piece, leaving one array element
					// per MEP.
					String[] arrList = list_MEP_Manufactrer.toString().split(";");
					int j = 0;
					// suffix each entry with a letter starting at 'A'
					for (int i = 'A'; i < 'A' + arrList.length; i++) {
						finalList.append(DTRManufactedPart + "_" + (char) i + "|" + arrList[j] + ";");
						j++;
					}

				} else {
					// An empty MEP list gives a FAILED message instead of an empty string.
					output = "FAILED : No MEP connected to COS Part";
					finalList.append(output);

				}
			} catch (FrameworkException e) {
				output = "FAILED : Exception in getting MEP from COS part";
				finalList.append(output);
				System.out.println("Exception in getting MEP from COS part" + e.getMessage());
			}

		} else {
			output = "FAILED : COS part ID is corrupted or deleted";
			finalList.append(output);
		}
		output = finalList.toString();
		return output;

	}

	/**
	 * Fetch details to perform the GetPersonFullName Service request:
	 * getPersonFullName
	 * 
	 * @arg : ppContext
	 * @arg: personName
	 * @return String
	 */
	public static String getPersonFullName(Context context, String personName) {
		// A null or empty personName returns "" without running any query.
		String fullName = "";

		if (personName != null && !personName.equals("")) {
			try {
				String result = MqlUtil.mqlCommand(context, "print person  $1 select $2 dump $3",
						new String[] { personName, "fullname", "|" });
				// On success the result is "success : " followed by the dumped full name.
				fullName = "success : " + result;
			} catch (FrameworkException e) {
				fullName = "Fail : Exception :" + e.getMessage();
				e.printStackTrace();
			}
		}
		return fullName;

	}

	/**
	 * Creates an auto-named document as the named user with the given role, organization and
	 * project, sets its attributes, and returns the new object's name, not its id. A failure
	 * returns "Fail : Exception :...".
	 */
	public static String getIDCreatedDocOnSpec(Context context, String docType, String docTitle,
			String userName, String userOrga, String userProject, String roleName) throws MatrixException {
		System.out.println("getIDCreatedDocOnSpec Entry");
		String strDocName = "";

		String sProductionVault = PropertyUtil.getSchemaProperty(context, "vault_eServiceProduction");

		String strAttrDocType = PropertyUtil.getSchemaProperty(context, "attribute_AT_C_Doc_Type");
		String strAttrDocCode = PropertyUtil.getSchemaProperty(context, "attribute_AT_C_Doc_Code");
		String strAttrRendition = PropertyUtil.getSchemaProperty(context, "attribute_AT_C_Rendition");
		String strAttrDocTitle = PropertyUtil.getSchemaProperty(context, "attribute_Title");

		// A null or empty docType skips creation and returns "".
		if (docType != null && !docType.equals("")) {
			// The caller's role is saved so the finally block can restore it after the pushed user
			// context is popped.
			String sActualRole = context.getRole();
			boolean isUserContext = false;
			try {
				System.out.println("Try Entry with strParam_1: " + docType);
				System.out.println("strParam_2 : " + docTitle);

				System.out.println("strParam_3 : " + userName);
				System.out.println("strParam_4 : " + userOrga);
				System.out.println("strParam_5 : " + userProject);
				System.out.println("strParam_6 : " + roleName);

				// The role string is built as "ctx::role.organization.project"; for example
				// "Designer", "Org", "Prj" gives "ctx::Designer.Org.Prj".
				String strUserRole = "ctx::" + roleName;

				ContextUtil.pushContext(context, userName, "", "");
				// The flag is set only after the push succeeds, so finally pops and restores the
				// role only when a push really happened.
				isUserContext = true;
				context.resetRole(strUserRole + "." + userOrga + "." + userProject);

				System.out.println("constructed context : " + strUserRole + "." + userOrga + "."
						+ userProject);
				// The document is created under the pushed user and role, so ownership and access
				// checks apply to that user rather than the original one.
				String sDocId = FrameworkUtil.autoName(context, "type_AT_C_DOCUMENT", "", "policy_Document",
						sProductionVault);
				DomainObject doDocumentObj = DomainObject.newInstance(context, sDocId);
				strDocName = doDocumentObj.getInfo(context, DomainConstants.SELECT_NAME);
				System.out.println("Try strDocName : " + strDocName);
				// docType is written to both the code and the type attribute, and rendition is set
				// to TRUE.
				doDocumentObj.setAttributeValue(context, strAttrDocCode, docType);
				doDocumentObj.setAttributeValue(context, strAttrDocType, docType);
				doDocumentObj.setAttributeValue(context, strAttrDocTitle, docTitle);
				doDocumentObj.setAttributeValue(context, strAttrRendition, "TRUE");

			} catch (FrameworkException e) {
				strDocName = "Fail : Exception :" + e.getMessage();
				e.printStackTrace();
			} finally {
				if (isUserContext) {
					ContextUtil.popContext(context);
					context.resetRole(sActualRole);
				}
			}
		}
		System.out.println("Output strDocName : " + strDocName);
		System.out.println("getIDCreatedDocOnSpec End");
		return strDocName;
	}

	/**
	 * Service request: WeightAndCoGOnSaveCoS_Design
	 * 
	 * @param context
	 * @param sType
	 * @param sName
	 * @param sRev
	 * @param sRealMass
	 * @return
	 * @throws MatrixException
	 */
	public static String WeightAndCoGOnSaveCoS_Design(Context context, String sType, String sName, String sRev,
			String sRealMass) throws MatrixException {
		// Success output is "Result :[father|father...]", listing every design ancestor as
		// "externalId,revision". Errors replace it completely.
		String output = "Result :";

		String TYPE_ENG_DESIGN_PRODUCT = PropertyUtil.getSchemaProperty(context,
				"type_AT_ENG_DESIGN_PRODUCT");
		String TYPE_ENG_COS = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_COS");
		String TYPE_STANDARD_PRODUCT = PropertyUtil.getSchemaProperty(context,
				"type_AT_ENG_STANDARD_PRODUCT");
		String RELATIONSHIP_AT_REF_INSTANCE = PropertyUtil.getSchemaProperty(context,
				"relationship_AT_REF_Instance");
		String RELATIONSHIP_VPMINSTANCE = PropertyUtil.getSchemaProperty(context, "relationship_VPMInstance");

		// Get Type IDs or Path
		String sTypePattern = PropertyUtil.getSchemaProperty(context, "type_" + sType);
		String ATTR_DESIGN_REAL_MASS = PropertyUtil.getSchemaProperty(context,
				"attribute_AT_ENG_DESIGN_PRODUCT.AT_Real_Mass");

		String ATTR_COS_REAL_MASS = PropertyUtil.getSchemaProperty(context, "attribute_AT_ENG_COS.AT_Real_Mass");

		String ATTR_PLM_EXTERNALID = PropertyUtil.getSchemaProperty(context,
				"attribute_PLMEntity.PLM_ExternalID");

		StringList objSelects = new StringList();
		objSelects.addElement(DomainConstants.SELECT_ID);
		// Only design products and COS objects get a real-mass select. For any other type
		// sRealMassDB stays empty, and Double.parseDouble then throws a NumberFormatException that
		// is not caught here.
		if (sTypePattern.equals(TYPE_ENG_DESIGN_PRODUCT)) {
			objSelects.addElement("attribute[" + ATTR_DESIGN_REAL_MASS + "].value");
		} else if (sTypePattern.equals(TYPE_ENG_COS)) {
			objSelects.addElement("attribute[" + ATTR_COS_REAL_MASS + "].value");
		}
		objSelects.addElement("attribute[" + ATTR_PLM_EXTERNALID + "].value");
		objSelects.addElement(DomainConstants.SELECT_REVISION);

		// FindObject call
		MapList mlObjects = DomainObject.findObjects(context, sTypePattern, // type pattern
				sName, // name pattern
				sRev, // revision pattern
				null, // owner pattern
				null, // vault pattern
				null, // where clause
				false, // expand type
				objSelects);

		System.out.println("WeightAndCoGOnSaveCoS_Design mlObjects --> " + mlObjects);
		// Create an Domain Object with the object ID find
		DomainObject doObject = null;
		Map<?, ?> mpObjInfo = null;
		// Exactly one match is required. mpObjInfo keeps the selected values so the stored mass is
		// read without a second query.
		if (mlObjects.size() == 1) {
			System.out.println("mlObjects size is one --> " + mlObjects);
			mpObjInfo = mlObjects.get(0);
			String objID = "";
			objID = (String) mpObjInfo.get(DomainConstants.SELECT_ID);
			if (!objID.equals("")) {
				doObject = DomainObject.newInstance(context, objID);
			}
		}

		if (doObject == null) {
			output = "Error: Unable to find object <" + sType + "> <" + sName + "> <" + sRev + ">";
			return output;
		}

		if (mpObjInfo != null && !mpObjInfo.isEmpty()) {

			System.out.println("mpObjInfo size is  --> " + mpObjInfo.size());

			// get sRealass from database
			String sRealMassDB = "";
			if (sTypePattern.equals(TYPE_ENG_DESIGN_PRODUCT)) {
				sRealMassDB = (String) mpObjInfo.get("attribute[" + ATTR_DESIGN_REAL_MASS + "].value");
			} else if (sTypePattern.equals(TYPE_ENG_COS)) {
				sRealMassDB = (String) mpObjInfo.get("attribute[" + ATTR_COS_REAL_MASS + "].value");
			}

			System.out.println("sRealMass  is  --> " + sRealMass);
			System.out.println("sRealMassDB  is  --> " + sRealMassDB);

			// convert both masses from kg to g
			double dRealMassDB = Double.parseDouble(sRealMassDB) * 1000;
			System.out.println("dRealMassDB  is  --> " + dRealMassDB);

			double dRealMass = Double.parseDouble(sRealMass) * 1000;
			System.out.println("dRealMass  is  --> " + dRealMass);

			// Calculate subtraction dvalues if the values are greater than than
			// 1 g then it is changed
			double dSoustract = Math.abs(Math.floor(dRealMassDB) - Math.floor(dRealMass));

			System.out.println("dRealMassDB --> " + dRealMassDB + " | " + "dRealMass --> " + dRealMass + " | "
					+ "dSoustract --> " + dSoustract);

			if (dSoustract > 1) {
				System.out.println("dSoustract  is  more than one--> " + dSoustract);

				// Check to identify if object is assembly or not
				if (doObject.isKindOf(context, TYPE_ENG_DESIGN_PRODUCT)) {
					MapList childrenList = new MapList();
					// A limit of 1 is enough, because one design, COS or standard product child
					// makes the object an assembly and rejects it.
					childrenList = doObject.getRelatedObjects(context, RELATIONSHIP_AT_REF_INSTANCE, // relationship
																										// pattern
							TYPE_ENG_DESIGN_PRODUCT + "," + TYPE_ENG_COS + "," + TYPE_STANDARD_PRODUCT, // object
																												// pattern
							objSelects, // object selects
							null, // relationship selects
							false, // to direction
							true, // from direction
							(short) 1, // recursion level
							null, // object where clause
							null, // relationship where clause
							1);
					if (childrenList != null && !childrenList.isEmpty()) {
						output = "Error: Object <" + sType + "> <" + sName + "> <" + sRev + "> is not single";
						return output;
					}
				}

				boolean first = true;

				output += "[";

				// Expend the search on the relationship find
				MapList fathersList = new MapList();
				// Recursion level 0 expands every level upward over VPMInstance, so all design
				// ancestors are listed and not only direct fathers.
				fathersList = doObject.getRelatedObjects(context, RELATIONSHIP_VPMINSTANCE, // relationship
																								// pattern
						TYPE_ENG_DESIGN_PRODUCT, // object pattern
						objSelects, // object selects
						null, // relationship selects
						true, // to direction
						false, // from direction
						(short) 0, // recursion level
						null, // object where clause
						null, // relationship where clause
						0);

				if (fathersList != null && !fathersList.isEmpty()) {
					for (int iCnt = 0; iCnt < fathersList.size(); iCnt++) {
						Map<?, ?> currentFather = fathersList.get(iCnt);
						if (currentFather != null) {
							String fatherName = (String) currentFather
									.get("attribute[" + ATTR_PLM_EXTERNALID + "].value");
							String fatherRevision = (String) currentFather.get(DomainConstants.SELECT_REVISION);
							// Each ancestor is written as "externalId,revision". The contains test
							// lists an ancestor reached along several paths only once.
							String father = fatherName + "," + fatherRevision;
							if (!output.contains(father)) {
								if (!first) {
									output += "|";
								} else {
									first = false;
								}
								output += father;
							}
						}
					}
				}
				output += "]";

			} else {
				System.out.println("dSoustract  is  less than one--> " + dSoustract);

				// This branch covers a rounded difference of 0 or 1 gram.
				output = "Error: Object <" + sType + "> <" + sName + "> <" + sRev
						+ "> has same real Mass as in DB";
				return output;
			}

		}

		return output;
	}

	/**
	 * Fetch details to perform the GETListDocumentFiles Service request:
	 * getListDocumentFiles
	 * 
	 * @arg : ppContext
	 * @return String
	 */
	public static String getListDocumentFiles(Context context, String busType, String busName,
			String busRevision) {
		// The result is "Success:" followed by comma-separated file names, for example
		// "Success:a.pdf,b.txt", or just "Success:" when the document has no files.
		String strOutput = "Success:";

		StringList objSelects = new StringList();
		objSelects.addElement(DomainConstants.SELECT_ID);

		try {

			// Using Find Objects for checking if document exists as single object
			MapList mlObjects = DomainObject.findObjects(context, busType, busName, busRevision, null,
					null, null, false, objSelects);
			DomainObject doObject = null;

			// Should be only one
			if (mlObjects.size() != 1) {
				strOutput = "Fail: Not able to find unique object with provided Type Name Revision : <"
						+ busType + "> <" + busName + "> <" + busRevision + ">";
				return strOutput;
			}
			@SuppressWarnings("unchecked")
			Map<Object, Object> mpObjID = (Map<Object, Object>) mlObjects.get(0);
			String objID = "";
			// Get the object id attribute
			objID = (String) mpObjID.get(DomainConstants.SELECT_ID);
			if (!objID.equals("")) {
				// Create an Domain Object with the object ID found
				doObject = DomainObject.newInstance(context, objID);
			}

			if (doObject != null) {
				// Matrix function to get list of files for input object
				MapList mlAllFiles = doObject.getAllFormatFiles(context);
				String fileNames = "";
				for (int i = 0; i < mlAllFiles.size(); i++) {
					@SuppressWarnings("rawtypes")
					Map mpFileName = (Map) mlAllFiles.get(i);
					fileNames += (String) mpFileName.get("filename");

					// Comma separator would not be added to the last element
					if (i != mlAllFiles.size() - 1) {
						fileNames += ",";
					}
				}

				// Concatenate the list of files with response
				strOutput += fileNames;
				return strOutput;

			} else {
				strOutput = "Fail: Unable to find object <" + busType + "> <" + busName + "> <" + busRevision
						+ ">";
				return strOutput;
			}
		} catch (Exception ex) {
			// Any exception is reported as a "Fail:" string instead of being thrown.
			strOutput = "Fail: Matrix exception while processing getListDocumentFiles() : " + ex.getMessage();
			return strOutput;
		}
	}

	/**
	 * Fetch details to perform the UpdateDocumentStatus Service request:
	 * UpdateDocumentStatus
	 * 
	 * @arg : ppContext
	 * @arg : busType
	 * @arg : busName
	 * @arg : busRevision
	 * @arg : sRendStatus
	 * @return String
	 */
	public static String UpdateDocumentStatus(Context context, String busType, String busName,
			String busRevision, String renditionStatus) {
		// The rendition status is always written. Only the value "Successful" also releases the
		// document and appends both MQL responses; any other status returns a bare "Success:".
		String strOutput = "Success:";
		try {

			// Set the rendition status, then release the document when successful
			String modBus = MqlUtil.mqlCommand(context, "mod bus $1 $2 $3 $4 $5 ;",
					new String[] { busType, busName, busRevision, "AT_C_Rendition_Status", renditionStatus });
			// The comparison is exact and case-sensitive, so "successful" does not move the
			// document to RELEASED.
			if ("Successful".equals(renditionStatus)) {
				String setReleaseState = MqlUtil.mqlCommand(context, "mod bus $1 $2 $3 $4 $5 ;",
						new String[] { busType, busName, busRevision, "current", "RELEASED" });
				strOutput += modBus + " : " + setReleaseState;
			}

		} catch (Exception e) {
			// Any exception, including a failed state change after the attribute was set, gives a
			// "Fail" message.
			strOutput = "Fail : Unable to set Document status for " + busType + "-" + busName + "-" + busRevision
					+ " : Exception :" + e.getMessage();
		}

		return strOutput;
	}

	/**
	 * Fetch details to perform the attach file Service request: AttachFileToDocument
	 * 
	 * @arg : ppContext
	 * @arg : busType
	 * @arg : busName
	 * @arg : busRevision
	 * @arg : File Name/uuid
	 * @return String
	 */
	public static String doAttachFileToDocument(Context context, String busType, String busName,
			String busRevision, String FileName) {
		// The result is "Success: File check in successful" or a "Fail" message. The file must
		// already exist in the scheduler's vpmuuid_lst directory.
		String strOutput = "Success:";

		StringList objSelects = new StringList();
		objSelects.addElement(DomainConstants.SELECT_ID);
		File physicalFile = null;
		try {

			// Using Find Objects for checking if document exists as single object
			MapList mlObjects = DomainObject.findObjects(context, busType, busName, busRevision, null,
					null, null, false, objSelects);
			DomainObject doObject = null;
			String objID = "";
			// Should be only one
			if (mlObjects.size() != 1) {
				strOutput = "Fail: Not able to find unique object with provided Type Name Revision: <"
						+ busType + "> <" + busName + "> <" + busRevision + ">";
				return strOutput;
			}
			@SuppressWarnings("unchecked")
			Map<Object, Object> mpObjID = (Map<Object, Object>) mlObjects.get(0);
			// Get the object id attribute
			objID = (String) mpObjID.get(DomainConstants.SELECT_ID);
			if (!objID.equals("")) {
				// Create an Domain Object with the object ID find
				doObject = DomainObject.newInstance(context, objID);
			}

			if (doObject == null) {
				strOutput = "Fail: Unable to find object <" + busType + "> <" + busName + "> <" + busRevision
						+ ">";
			} else {

				// Get the scheduler install directory from the properties file
				String Filesdirectory = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
						new Locale(context.getSession().getLanguage()), "AT.Rendition.DSSchedulerInstallDirectoryPath");
				if (Filesdirectory.endsWith("/")) {
					Filesdirectory = Filesdirectory + "vpmuuid_lst";
				} else {
					Filesdirectory = Filesdirectory + "/vpmuuid_lst";
				}
				System.out.println("Filesdirectory is " + Filesdirectory);
				File dirphysicalFile = new File(Filesdirectory);
				System.out.println("dirphysicalFile is " + dirphysicalFile.getAbsolutePath());
				if (dirphysicalFile.exists() && dirphysicalFile.isDirectory()) {
					physicalFile = new File(
							dirphysicalFile.getAbsolutePath() + File.separator + FileName);
					// Both paths are made canonical before comparing, so a FileName such as "../x"
					// that resolves outside the directory returns a Fail message and nothing is
					// checked in.
					if (!physicalFile.getCanonicalFile().toPath()
							.startsWith(dirphysicalFile.getCanonicalFile().toPath())) {
						strOutput = "Fail: File " + FileName + " is not in the directory "
								+ dirphysicalFile.getAbsolutePath();
						return strOutput;
					}

					// The object is opened again through newInstance and cast to CommonDocument so
					// that its check-in and versioning methods can be used.
					CommonDocument commonDocObject = (CommonDocument) DomainObject.newInstance(context, objID);
					System.out.println("physicalFile is " + physicalFile.getAbsolutePath());
					// Checks the file in from the directory in the generic format, then records a
					// version for that file name.
					commonDocObject.checkinFile(context, true, true, null, DomainConstants.FORMAT_GENERIC, FileName,
							dirphysicalFile.getAbsolutePath());
					commonDocObject.createVersion(context, "", FileName, null);
					strOutput += " File check in successful";
				} else {
					strOutput = "Fail: Directory with physical files doesn't exist "
							+ dirphysicalFile.getAbsolutePath();

				}
			}
		} catch (Exception e) {
			strOutput = "Fail : Exception in attaching file for " + busType + "-" + busName + "-" + busRevision
					+ " Error Msg:" + e.getMessage();
		}
		return strOutput;
	}

	/**
	 * Fetch details to perform the download file Service request:
	 * DownloadDocumentFiles
	 * 
	 * @arg : ppContext
	 * @arg : busType
	 * @arg : busName
	 * @arg : busRevision
	 * @arg : File Name/uuid
	 * @return String
	 */
	public static String DownloadDocumentFile(Context context, String busType, String busName,
			String busRevision, String formatFileName) {
		// On success the output holds the checkout response and the file's format.
		String strOutput = "Success:";
		StringList objSelects = new StringList();
		objSelects.addElement(DomainConstants.SELECT_ID);
		CommonDocument commonDocObject = null;
		File physicalFile = null;
		try {

			// Using Find Objects for checking if document exists as single object
			MapList mlObjects = DomainObject.findObjects(context, busType, busName, busRevision, null,
					null, null, false, objSelects);

			// Should be only one
			String objID = "";
			if (mlObjects.size() != 1) {
				strOutput = "Fail: Not able to find unique object with provided Type Name Revision : <"
						+ busType + "> <" + busName + "> <" + busRevision + ">";
				return strOutput;
			}
			@SuppressWarnings("unchecked")
			Map<Object, Object> mpObjID = (Map<Object, Object>) mlObjects.get(0);
			// Get the object id attribute
			objID = (String) mpObjID.get(DomainConstants.SELECT_ID);
			if (!objID.equals("")) {
				// Create an Domain Object with the object ID found
				commonDocObject = (CommonDocument) DomainObject.newInstance(context, objID);
			}
			if (commonDocObject == null) {
				strOutput = "Fail: Unable to find object <" + busType + "> <" + busName + "> <" + busRevision
						+ ">";
			} else {
				// The target directory is built the same way as for check-in, so downloads land
				// where uploads are read from.
				String Filesdirectory = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
						new Locale(context.getSession().getLanguage()), "AT.Rendition.DSSchedulerInstallDirectoryPath");
				if (Filesdirectory.endsWith("/")) {
					Filesdirectory = Filesdirectory + "vpmuuid_lst";
				} else {
					Filesdirectory = Filesdirectory + "/vpmuuid_lst";
				}
				System.out.println("Filesdirectory is " + Filesdirectory);
				File dirphysicalFile = new File(Filesdirectory);
				if (dirphysicalFile.exists() && dirphysicalFile.isDirectory()) {

					// Get the format of the requested file, then check it out into the directory
					String strformat = MqlUtil.mqlCommand(context, "pri bus $1 $2 $3 select $4 dump ;",
							new String[] { busType, busName, busRevision,
									"format.file[" + formatFileName + "].format" });
					// Verbose mode is switched on so the checkout command returns a message, which
					// is copied into the output.
					MqlUtil.mqlCommand(context, "verb on;", new String[0]);
					// Checks the file out of the server into the scheduler directory.
					String checkoutResp = MqlUtil.mqlCommand(context,
							"checkout bus $1 $2 $3 server format $4 file $5 directory $6 ;",
							new String[] { busType, busName, busRevision, strformat, formatFileName,
									dirphysicalFile.getAbsolutePath() });

					strOutput += checkoutResp + " File Format: " + strformat;

				} else {
					strOutput = "Fail: Directory with physical files doesn't exist "
							+ dirphysicalFile.getAbsolutePath();
				}
			}
		} catch (Exception e) {
			strOutput = "Fail : Exception in downloading file " + formatFileName + " for Document " + busType + "-"
					+ busName + "-" + busRevision + " Error Msg:" + e.getMessage();
		}
		return strOutput;

	}

	/**
	 * Fetch details to perform the set codification Service request:
	 * SetDelmiacodification
	 * 
	 * @param ppContext
	 * @return Final Code
	 */
	@SuppressWarnings("unchecked")
	public static String setDelmiaCodification(Context context) throws Exception {
		// call to set codification on the number generation object
		String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());
		String sNumObjGenType = PropertyUtil.getSchemaProperty(context, "type_eServiceNumberGenerator");
		String sNumObjGenRevision = "";
		String sNumObjGenVault = PropertyUtil.getSchemaProperty(context, "vault_eServiceAdministration");
		String sAttrNextNumber = PropertyUtil.getSchemaProperty(context, "attribute_eServiceNextNumber");
		String ATTRIBUTE_NEXT_NUMBER = "attribute[" + sAttrNextNumber + "].value";
		StringList objSelects = new StringList();
		objSelects.addElement(DomainConstants.SELECT_ID);
		objSelects.addElement(ATTRIBUTE_NEXT_NUMBER);
		// The literal "type_AT_C_Part" is the name of the number generator object found here and
		// also of the object generator that supplies the prefix.
		String strGenObjName = "type_AT_C_Part";

		// get Object from Matrix
		MapList mlNumberObjGen = DomainObject.findObjects(context, sNumObjGenType, strGenObjName, sNumObjGenRevision,
				null, // owner
				sNumObjGenVault, // vault
				null, // where clause
				false, objSelects);

		String strGeneratedStr = "";
		// Zero matches throw. With two or more matches neither branch runs and an empty string is
		// returned.
		if (mlNumberObjGen.size() == 1) {
			Map<String, String> mObj = (Map<String, String>) mlNumberObjGen.get(0);
			String sNumberGenObjID = mObj.get(DomainConstants.SELECT_ID);
			DomainObject doNumberGen = DomainObject.newInstance(context, sNumberGenObjID);
			// A locked counter is polled up to five times, 60 ms apart, so about 300 ms at most,
			// before the request gives up with an exception.
			if (doNumberGen.isLocked(context)) {
				/* If object is locked, then wait for before it is unlocked. */
				// This is to wait for maximum 5 times to try and get the next number.
				for (int x = 0; x < 5; x++) {
					TimeUnit.MILLISECONDS.sleep(60);
					if (!doNumberGen.isLocked(context)) {
						break;
					}
				}
				if (doNumberGen.isLocked(context)) {
					throw new Exception(timeStamp
							+ ", ERROR: Counter is locked and unable to get number even after maximum number of attempts. "
							+ strGenObjName + " " + sNumObjGenRevision + " \n");
				} else {
					// object is not locked, go ahead and lock it.
					strGeneratedStr = processSetDelmiaCodification(context, strGenObjName, timeStamp,
							sAttrNextNumber, ATTRIBUTE_NEXT_NUMBER, mObj, doNumberGen);
				}
			} else {
				strGeneratedStr = processSetDelmiaCodification(context, strGenObjName, timeStamp, sAttrNextNumber,
						ATTRIBUTE_NEXT_NUMBER, mObj, doNumberGen);
			}
		} else if (mlNumberObjGen.size() == 0) {
			throw new Exception(timeStamp
					+ ",ERROR: Unable to process request as counter Number generator object: " + strGenObjName
					+ " " + sNumObjGenRevision + "  not found in PLM \n");
		}
		return strGeneratedStr;
	}

	public static String processSetDelmiaCodification(Context context, String strGenObjName, String timeStamp,
			String sAttrNextNumber, String ATTRIBUTE_NEXT_NUMBER, Map<String, String> mObj, DomainObject doNumberGen)
			throws Exception, FrameworkException {
		// These flags record what this call acquired, so finally unlocks and pops only those and
		// never releases someone else's lock or context.
		boolean isUserAgentContext = false;
		boolean isLockedHere = false;
		String finalDTRCode = "";
		try {
			// The order is: push User Agent, start an update transaction, then lock the counter.
			// The read and increment of the counter happen under both the lock and the
			// transaction.
			ContextUtil.pushContext(context, "User Agent", null, null);
			isUserAgentContext = true;
			ContextUtil.startTransaction(context, true);
			doNumberGen.lockForUpdate(context);
			isLockedHere = true;

			// The prefix is read inside the same transaction before the counter is advanced.
			String prefix = getObjectGenData(context, strGenObjName);
			String nextNumber = setNextNumberObjectGenData(context, sAttrNextNumber, ATTRIBUTE_NEXT_NUMBER, mObj,
					doNumberGen);
			// The User Agent context is popped before commit, and the flag is cleared so finally
			// does not pop a second time.
			ContextUtil.popContext(context);
			isUserAgentContext = false;
			System.out.println(prefix + nextNumber);
			finalDTRCode = prefix + nextNumber;
			// For example, prefix "DTR" and stored number "00042" return "DTR00042" and leave
			// "00043" on the counter.
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			// On any failure the transaction is aborted and the error is rethrown with the
			// timestamp. Finally still unlocks and pops as needed.
			ContextUtil.abortTransaction(context);
			throw new Exception(timeStamp
					+ ",ERROR: Set nextNumber on NumberObjectGenerator. Transaction aborted : " + e.getMessage()
					+ "\n");
		} finally {
			// Unlock the number generator object, if this request locked it
			if (isLockedHere) {
				doNumberGen.unlock(context);
			}
			if (isUserAgentContext) {
				// POP User Agent Context.
				ContextUtil.popContext(context);
			}
		}
		return finalDTRCode;
	}

	/*
	 * Stores the incremented number on the counter object and returns the current one.
	 */
	public static String setNextNumberObjectGenData(Context context, String sAttrNextNumber,
			String ATTRIBUTE_NEXT_NUMBER, Map<String, String> mObj, DomainObject doNumberGen)
			throws FrameworkException {
		// The stored value is parsed after trimming, incremented, and padded back to the length of
		// the untrimmed string. The untrimmed current value is returned, so the caller gets the
		// number before the increment.
		String strNextSequence = doNumberGen.getInfo(context, ATTRIBUTE_NEXT_NUMBER);
		int intNextSequence = Integer.parseInt(strNextSequence.trim());
		int intNextinSequence = intNextSequence + 1;
		// The padding is a minimum width, so "0099" becomes "0100", while "9999" grows to "10000".
		String strNextNumber = prefixZeros(intNextinSequence, strNextSequence.length());

		doNumberGen.setAttributeValue(context, sAttrNextNumber, strNextNumber);

		return strNextSequence;
	}

	/**
	 * Builds a format such as "%05d" from the length, so 42 with length 5 becomes "00042". Longer
	 * numbers are not cut.
	 */
	private static String prefixZeros(int intNextinSequence, int paddingLength) {
		return String.format("%0" + paddingLength + "d", intNextinSequence);
	}

	/*
	 * Get Object Generator Object and its name prefix
	 */
	@SuppressWarnings("unchecked")
	private static String getObjectGenData(Context context, String sObjGenName) throws Exception {
		// The object generator shares its name with the number generator and is looked up in the
		// same administration vault.
		String sObjGenType = PropertyUtil.getSchemaProperty(context, "type_eServiceObjectGenerator");
		String sObjGenRevision = "";
		String sObjGenVault = PropertyUtil.getSchemaProperty(context, "vault_eServiceAdministration");
		String sAttrNamePrefix = PropertyUtil.getSchemaProperty(context, "attribute_eServiceNamePrefix");
		String ATTRIBUTE_NAME_PREFIX = "attribute[" + sAttrNamePrefix + "].value";
		String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());
		String strNamePrefix = "";
		StringList objSelects = new StringList();
		objSelects.addElement(ATTRIBUTE_NAME_PREFIX);
		MapList mlNumberObject = DomainObject.findObjects(context, sObjGenType, sObjGenName, sObjGenRevision,
				null, // owner
				sObjGenVault, // vault
				null, // where clause
				false, objSelects);
		// One match gives its name prefix, zero matches throw, and several matches return "".
		if (mlNumberObject.size() == 1) {
			Map<String, String> mpObjID = (Map<String, String>) mlNumberObject.get(0);
			strNamePrefix = mpObjID.get(ATTRIBUTE_NAME_PREFIX);
		} else if (mlNumberObject.size() == 0) {
			throw new Exception(timeStamp + ", ERROR: Unable to process request as prefix as Object generator object: " + sObjGenName
					+ " " + sObjGenRevision + "  not found in PLM \n");
		}
		return strNamePrefix;
	}

	/**
	 * Fetch details to perform the set Weight and CG Service request:
	 * setWeightAndCoG_DesignProduct_MassUpdate
	 * 
	 * @arg : ppContext
	 * @return String
	 */

	@SuppressWarnings("static-access")
	public static String setWeightAndCoG_DesignProduct_MassUpdate(Context context,
			String sList_Direct_DP_NOT_Sess, String inputList_RealMass, String strComputMass,
			String sList_indirect_DesignProd_In_Sess, String sList_indirect_DesignProd_Not_In_Sess) {

		// Only "Success" or "Error" is returned; details go to standard output. "Success" is also
		// returned when nothing was updated, for example when the list sizes differ.
		String outputMsg = "Success";

		System.out.println("START  : setWeightAndCoG_DesignProduct_MassUpdate : strParents "
				+ sList_Direct_DP_NOT_Sess);
		System.out.println("START  : setWeightAndCoG_DesignProduct_MassUpdate : inputList_RealMass "
				+ inputList_RealMass);
		System.out.println(
				"START  : setWeightAndCoG_DesignProduct_MassUpdate : strComputMass " + strComputMass);

		System.out.println("START  : setWeightAndCoG_DesignProduct_MassUpdate : sList_indirect_DesignProd_In_Sess "
						+ sList_indirect_DesignProd_In_Sess);
		System.out.println(
				"START  : setWeightAndCoG_DesignProduct_MassUpdate : sList_indirect_DesignProd_Not_In_Sess "
						+ sList_indirect_DesignProd_Not_In_Sess);
		// Get Types
		String sType_Design = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_DESIGN_PRODUCT");

		// Get Attributes
		String sAtt_ComputMass = PropertyUtil.getSchemaProperty(context,
				"attribute_AT_ENG_DESIGN_PRODUCT.AT_Comput_Mass");
		String sAtt_AT_Mass_Update = PropertyUtil.getSchemaProperty(context,
				"attribute_AT_ENG_DESIGN_PRODUCT.AT_Mass_Update");

		String RELATIONSHIP_AT_REF_INSTANCE = PropertyUtil.getSchemaProperty(context,
				"relationship_AT_REF_Instance");

		try {

			// Each "name,revision" entry of the "|"-separated indirect list not in session gets
			// AT_Mass_Update set to FALSE. Malformed entries are logged and skipped; an exception
			// ends all remaining work with "Error".
			if (sList_indirect_DesignProd_Not_In_Sess != null
					&& sList_indirect_DesignProd_Not_In_Sess.length() > 0) {
				StringList sl_DP_Not_Sess = FrameworkUtil.split(sList_indirect_DesignProd_Not_In_Sess, "|");

				Iterator<String> itslElement = sl_DP_Not_Sess.iterator();
				String strName = "";
				String strRev = "";

				while (itslElement.hasNext()) {
					String[] sArrayNameRev = itslElement.next().split(",");
					if (sArrayNameRev.length == 2) {
						strName = sArrayNameRev[0];
						strRev = sArrayNameRev[1];
						System.out.println("modify strName strRev: ATMassUpdate to FALSE " + strName + "-"
								+ strRev);
						setAttributeUpdateonDP(context, strName, strRev);
					} else {
						System.out.println(
								" setWeightAndCoG_DesignProduct_MassUpdate:Error in indentifying Name & revision of DP");
					}
				}

			}

			// The real-mass list is comma-separated and matches the "|"-separated direct list by
			// index. For example, direct "A,1|B,2" with masses "0,1.5" processes only A.
			StringList sl_RealMass = new StringList(1);
			StringList sList_DirectDP = new StringList(1);
			if (inputList_RealMass != null && inputList_RealMass.length() > 0) {
				sl_RealMass = FrameworkUtil.split(inputList_RealMass, ",");
			}
			if (sList_Direct_DP_NOT_Sess != null && sList_Direct_DP_NOT_Sess.length() > 0) {

				StringList sl_DP_Not_Sess = FrameworkUtil.split(sList_Direct_DP_NOT_Sess, "|");

				System.out.println("modify setWeightAndCoG_DesignProduct_MassUpdate:Error: sl_DP_Not_Sess "
						+ sl_DP_Not_Sess.size() + " " + " sl_RealMass " + sl_RealMass.size());

				// Check if 2 strings are already showing the same length
				if (sl_DP_Not_Sess.size() == sl_RealMass.size()) {
					for (int i = 0; i < sl_DP_Not_Sess.size(); i++) {
						String strRealMass = sl_RealMass.get(i);

						String dpName = "";
						String dpRev = "";

						// Only strings made entirely of zeros match, such as "0", "000" or "0.00".
						// "0.", ".0", "-0" and " 0" do not, and those entries are skipped.
						if (strRealMass.matches("0+(\\.0+)?")) {

							String[] sarrDDP = sl_DP_Not_Sess.get(i).split(",");

							// An entry without exactly one comma leaves dpName and dpRev empty,
							// and those empty strings are used as the search patterns.
							if (sarrDDP.length == 2) {
								dpName = sarrDDP[0];
								dpRev = sarrDDP[1];
							}

							StringList objSelects = new StringList();
							objSelects.addElement(DomainConstants.SELECT_ID);

							// Get DesignProduct Object
							MapList mlObjects = DomainObject.findObjects(context, sType_Design, // type pattern
									dpName.trim(), // name pattern
									dpRev.trim(), // revision pattern
									null, // owner pattern
									null, // vault pattern
									null, // where clause
									false, // expand type
									objSelects);

							System.out.println(
									"setWeightAndCoG_DesignProduct_MassUpdate:Error mlObjects Direct DP not in session --> "
											+ mlObjects);

							DomainObject doDesignProduct = null;
							if (mlObjects.size() == 1) {
								@SuppressWarnings("unchecked")
								Map<Object, Object> mpObjID = (Map<Object, Object>) mlObjects.get(0);
								String objID = "";
								objID = (String) mpObjID.get(DomainConstants.SELECT_ID);
								if (!objID.equals("")) {
									// Create an Domain Object with the object ID find
									doDesignProduct = DomainObject.newInstance(context, objID);
								}
							}

							// Set the compute mass on the direct DP not in session
							if (doDesignProduct != null) {
								System.out.println("setWeightAndCoG_DesignProduct_MassUpdate:setting compute mass as "
										+ strComputMass + "  on " + dpName.trim() + "-" + dpRev.trim());
								// The same compute mass from the caller is written on every
								// zero-mass direct design product.
								doDesignProduct.setAttributeValue(context, sAtt_ComputMass, strComputMass);

								// Set AT Mass Update according to the Comput Mass

								if (strComputMass.matches("0+(\\.0+)?")) {
									doDesignProduct.setAttributeValue(context, sAtt_AT_Mass_Update, "FALSE");
									System.out.println("Compute mass is  ~0.0 :setting AT_MAss_Update FALSE   on "
											+ dpName.trim() + "-" + dpRev.trim());

								} else {
									doDesignProduct.setAttributeValue(context, sAtt_AT_Mass_Update, "TRUE");
									System.out.println("Compute mass is not ~0.0 :setting AT_MAss_Update TRUE   on "
											+ dpName.trim() + "-" + dpRev.trim());
								}

								// Get fathers of the object which has real Mass 0 and set flag on them
								StringList selectStmts = new StringList(1);
								selectStmts.add(DomainConstants.SELECT_ID);

								// Recursion level 0 in the "to" direction collects every design
								// ancestor over AT_REF_Instance, not only the direct parent. Each
								// one is then checked against the in-session list.
								MapList ParentList = doDesignProduct.getRelatedObjects(context,
										RELATIONSHIP_AT_REF_INSTANCE, sType_Design, selectStmts, null, true, false,
										(short) 0, null, null, 0);

								if (ParentList != null && ParentList.size() > 0) {
									Iterator itr = ParentList.iterator();
									while (itr.hasNext()) {
										Map parentMap = (Map) itr.next();
										String sParentObjId = (String) parentMap.get(DomainConstants.SELECT_ID);
										if (UIUtil.isNotNullAndNotEmpty(sParentObjId)) {
											setATMassUpdateOnDP(context, sParentObjId,
													sList_indirect_DesignProd_In_Sess);
										}
									}

								}

							}

						}
					}
				} else {
					System.out.println(
							"Error in setModMassonDesignProducts, Message: first 2 parameters are in different sizes ");
				}

			} else {
				System.out.println(
						"Not found, in setModMassonDesignProducts, Message: No Direct DP's Not in Session ");
			}

		} catch (Exception ex) {
			System.out.println(
					"Exception in setModMassonDesignProducts, Message: " + ex.getMessage());
			outputMsg = "Error";
		}
		System.out.println("END : setModMassonDesignProducts :  ");
		return outputMsg;
	}

	/**
	 * Finds the one design product with the trimmed name and revision and sets AT_Mass_Update to
	 * FALSE. Zero or several matches change nothing, and an error is logged and rethrown to the
	 * caller.
	 */
	public static void setAttributeUpdateonDP(Context context, String strName, String strRev)
			throws FrameworkException {
		String sType_Design = PropertyUtil.getSchemaProperty(context, "type_AT_ENG_DESIGN_PRODUCT");
		String sAtt_AT_Mass_Update = PropertyUtil.getSchemaProperty(context,
				"attribute_AT_ENG_DESIGN_PRODUCT.AT_Mass_Update");
		StringList objSelects = new StringList();
		objSelects.addElement(DomainConstants.SELECT_ID);

		try {
			MapList mlObjects = DomainObject.findObjects(context, sType_Design, // type pattern
					strName.trim(), // name pattern
					strRev.trim(), // revision pattern
					null, // owner pattern
					null, // vault pattern
					null, // where clause
					false, // expand type
					objSelects);
			System.out.println("setAttributeUpdateonDP mlObjects --> " + mlObjects);

			DomainObject doDesignProduct = null;
			if (mlObjects.size() == 1) {
				@SuppressWarnings("unchecked")
				Map<Object, Object> mpObjID = (Map<Object, Object>) mlObjects.get(0);
				String objID = "";
				objID = (String) mpObjID.get(DomainConstants.SELECT_ID);
				if (!objID.equals("")) {
					doDesignProduct = DomainObject.newInstance(context, objID);
				}
			}

			// Set AT_Mass_Update to FALSE
			if (doDesignProduct != null) {
				System.out.println(
						"setAttributeUpdateonDP Updating DP  --> " + strName.trim() + "- " + strRev.trim());
				doDesignProduct.setAttributeValue(context, sAtt_AT_Mass_Update, "FALSE");
			}
		} catch (Exception ex) {
			System.out.println("Exception in setAttributeUpdateonDP, Message: " + ex.getMessage());
			throw ex;
		}

	}

	/**
	 * Set AT_Mass_Update to FALSE on a parent Design Product unless it is in
	 * the list of indirect Design Products in session
	 * 
	 * @arg : ppContext
	 * @return void
	 */
	@SuppressWarnings("static-access")
	public static void setATMassUpdateOnDP(Context context, String sParentObjId,
			String sList_indirect_DesignProd_In_Sess) throws FrameworkException {

		// The parent is skipped only when its exact "name,revision" text appears as a whole entry
		// in the "|"-separated list; otherwise AT_Mass_Update is set to FALSE. For example, "A,1"
		// in "A,1|B,2" is skipped, while "A,1" against "A, 1" is not matched.
		String sAtt_AT_Mass_Update = PropertyUtil.getSchemaProperty(context,
				"attribute_AT_ENG_DESIGN_PRODUCT.AT_Mass_Update");

		try {
			DomainObject doParentDesignProduct = DomainObject.newInstance(context, sParentObjId);
			String Name_Revision = doParentDesignProduct.getInfo(context, DomainConstants.SELECT_NAME) + ","
					+ doParentDesignProduct.getInfo(context, DomainConstants.SELECT_REVISION);

			if (!FrameworkUtil.split(sList_indirect_DesignProd_In_Sess, "|").contains(Name_Revision)) {
				System.out.println(
						"setATMassUpdateOnDP: Setting AT_Mass_Update to FALSE for Indirect parent  "
								+ Name_Revision);
				doParentDesignProduct.setAttributeValue(context, sAtt_AT_Mass_Update, "FALSE");
			} else {
				System.out.println(
						"setATMassUpdateOnDP: NOT Setting AT_Mass_Update to FALSE for Indirect parent  "
								+ Name_Revision);
			}

		} catch (FrameworkException e) {
			// The error is logged and rethrown, so the mass-update caller stops and returns
			// "Error".
			System.out.println("Error : setATMassUpdateOnDP :  " + e.getMessage());
			e.printStackTrace();
			throw e;
		}

	}

}
