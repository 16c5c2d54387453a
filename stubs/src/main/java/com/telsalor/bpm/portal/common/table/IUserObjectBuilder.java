// Stand-in for the portal's table row builder.
package com.telsalor.bpm.portal.common.table;

public interface IUserObjectBuilder<U> {
    U createUserObject(Object resultRow);
}
