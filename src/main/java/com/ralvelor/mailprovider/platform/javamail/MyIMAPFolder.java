/*
 * Extends JavaMail's IMAPFolder to run a raw IMAP FETCH of message sizes for a sequence set. Each
 * returned fetch item is printed to standard output. Any other untagged responses are fed back
 * into the folder's normal response handling. The constructors only pass through to IMAPFolder.
 */
package com.ralvelor.mailprovider.platform.javamail;

import com.sun.mail.iap.Argument;
import com.sun.mail.iap.ProtocolException;
import com.sun.mail.iap.Response;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;
import com.sun.mail.imap.protocol.FetchResponse;
import com.sun.mail.imap.protocol.IMAPProtocol;
import com.sun.mail.imap.protocol.Item;
import com.sun.mail.imap.protocol.ListInfo;

import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;

public class MyIMAPFolder extends IMAPFolder{
   public MyIMAPFolder(String fullName, char separator, IMAPStore store, Boolean isNamespace) {
      super(fullName, separator, store, isNamespace);
   }

   public MyIMAPFolder(ListInfo li, IMAPStore store) {
      super(li, store);
   }

   /**
    * seq becomes the message-set argument, so "1:10" sends FETCH 1:10 RFC822.SIZE. Nothing is
    * returned or stored; the sizes reach only System.out.
    */
   public void getContent(final String seq) throws MessagingException {
      final String rfieldsStr ="RFC822.SIZE";
      // doCommand supplies the IMAPProtocol connection and turns a ProtocolException thrown inside
      // into a MessagingException for the caller.
      this.doCommand(new ProtocolCommand() {
         public Object doCommand(IMAPProtocol p)
                 throws ProtocolException {

            Argument args = new Argument();
             args.writeString(seq);
             args.writeString(rfieldsStr);
             Response[] responses = p.command("FETCH", args);
            if (responses == null)
               return null;
            List<Response> otherResponses = new ArrayList();
            for(int index = 0; index < responses.length; ++index) {
               if(responses[index] != null) {
                  if (!(responses[index] instanceof FetchResponse)) {
                     otherResponses.add(responses[index]);
                  } else {
                     FetchResponse fr = (FetchResponse)responses[index];
                     int count = fr.getItemCount();
                     for(int i=0;i<count;i++){
                        Item it = fr.getItem(i);
                        System.out.println("item.toString() = " + it.toString());
                     }
                  }
               }
            }

            // Responses other than FETCH, such as EXISTS or EXPUNGE, go back to the folder so its
            // message count and cache stay in step with the server.
            if (!otherResponses.isEmpty()) {
               Response[] otherArray = new Response[otherResponses.size()];
               otherResponses.toArray(otherArray);
                handleResponses(otherArray);
            }

            // The last response is the tagged completion. handleResult throws on NO or BAD, and
            // that reaches the caller through doCommand.
            p.handleResult(responses[responses.length - 1]);
            return null;
         }
      });
   }

   /**
    * Skips null entries and passes each remaining response to IMAPFolder.handleResponse.
    */
   void handleResponses(Response[] r) {
      for(int i = 0; i < r.length; ++i) {
         if(r[i] != null) {
            handleResponse(r[i]);
         }
      }

   }
}
