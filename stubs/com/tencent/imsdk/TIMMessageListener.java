/* Stand-in for the Tencent IM SDK (client): TIMMessageListener of the old API (main thread). */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
