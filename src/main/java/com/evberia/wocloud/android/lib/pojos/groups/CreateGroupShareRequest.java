/*
 * Wraps the list of file ids to share into a group; the field name matches the fileids key in the
 * request body shown below.
 */
package com.evberia.wocloud.android.lib.pojos.groups;

import java.util.List;

public class CreateGroupShareRequest
{
    private List<String> fileids;
    
    /**
    请求正文如下：
    {
      "fileids": [
        "631578b252aeeeb257e6a15e1014858e_0",
        "631578b252aeeeb257e6a15e1014858e_1"
      ]
    }
     **/
    public CreateGroupShareRequest(List<String> fileids)
    {
        this.fileids = fileids;
    }
}
