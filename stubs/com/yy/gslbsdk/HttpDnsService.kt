// Stand-in for the maker's HTTP DNS SDK: a field's type here, never called.
package com.yy.gslbsdk

class HttpDnsService
