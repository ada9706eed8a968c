// Stand-in for the 3DEXPERIENCE platform (not the maker's code): the relationships that an expansion found.
package matrix.db;

import java.util.ArrayList;

public class RelationshipWithSelectList extends ArrayList<RelationshipWithSelect> {
}
