package com.brivazo.mgjpaysdk.pay.direct.maibei;

/** Posted when the member closed the Maibei protocol sheet after agreeing (OK). */
public class MaibeiNewProtocolCheckedEvent {
}
