/*
 * Contract for connecting to a TPlus database described by a DatabaseDescriptor, listing its
 * users, and locking or unlocking one of them.
 */
package com.db.tradingplus.ctinspector.services;

import com.db.tradingplus.ctinspector.domain.DatabaseDescriptor;
import com.db.tradingplus.ctinspector.domain.InspectorUser;

public interface TplusUsersRepository {
    void connect(DatabaseDescriptor databaseDescriptor);

    void disconnect();

    InspectorUser[] getTplusUsers();

    void lockTplusUser(InspectorUser inspectorUser, boolean lock);
}
