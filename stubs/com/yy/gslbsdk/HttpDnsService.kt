// Stand-in for the maker's HTTP DNS SDK: only a field's type in VideoPlayerView, never called.
package com.yy.gslbsdk

class HttpDnsService
