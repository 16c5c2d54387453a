// Stand-in for the portal's table row builder: turns one search result row into a table entry.
package com.telsalor.bpm.portal.common.table;

public interface IUserObjectBuilder<U> {
    U createUserObject(Object resultRow);
}
