/*
 * Sends a login command over a messaging channel and blocks the calling thread until a matching
 * response arrives or the configured timeout passes. sendLoginCommand subscribes this object to
 * the login channel with a filter on a per-call conversation id, publishes the packed command, and
 * waits on its own monitor. go, called by the channel for matching events, stores either a login
 * result or an error text and wakes the waiter. Both methods share loginResult and errorMessage
 * under the object lock, and stop sends a logout only while a result from the last attempt is
 * held.
 */
package com.db.tradingplus.common.services.commandexecutor;

import com.db.tradingplus.common.command.login.LoginCommand;
import com.db.tradingplus.common.command.logout.LogoutCommand;
import com.db.tradingplus.common.comms.nirvana.ChannelWrapper;
import com.db.tradingplus.common.comms.realm.ChannelNameFactory;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.login.LoginResult;
import com.db.tradingplus.common.services.userauthenticator.UserAuthenticator;
import com.db.tradingplus.common.system.Registry;
import com.zalvavio.nirvana.client.nConsumeEvent;
import com.zalvavio.nirvana.client.nEventListener;
import com.zalvavio.nirvana.client.nEventProperties;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class LoginCommandSenderImpl
  implements LoginCommandSender, Configurable, Startable, nEventListener
{
  /**
   * Result of the most recent attempt; cleared at the start of each send and non-null only after a
   * successful response, which is what stop checks before logging out.
   */
  private LoginResult loginResult;
  private String errorMessage = null;
  private long loginTimeoutInMillis;
  private static final Log log = LogFactory.getLog(LoginCommandSenderImpl.class);

  public void configure(Configuration conf) throws ConfigurationException
  {
    // Parsed as a long; a value of 0 makes the later wait unbounded, since Object.wait(0) waits
    // until notified.
    this.loginTimeoutInMillis = conf.getChild("loginTimeoutInMillis").getValueAsLong();
  }

  public void start() throws Exception {
  }

  synchronized public void stop() throws Exception {
    if (this.loginResult != null) {
      CommandExecutor executer = (CommandExecutor)Registry.getInstance().lookup("CommandExecutor");

      executer.executeOneWay(ProductType.TPLUS, new LogoutCommand("User request", "userRequested.forcedLogout"));
    }
  }

  private String getConversationId(LoginCommand loginCommand)
  {
    // Pairs a request with its responses: user id u1 at 12345 ms gives u1-12345. Two sends for one
    // user in the same millisecond produce the same id.
    return loginCommand.getUserId() + "-" + System.currentTimeMillis();
  }

  synchronized public LoginResult sendLoginCommand(LoginCommand loginCommand) throws Exception
  {
    UserAuthenticator userAuthenticator = (UserAuthenticator)Registry.getInstance().lookup("UserAuthenticator");
    StringBuffer clientSystemInfo = new StringBuffer();
    clientSystemInfo.append("java version: ").append(System.getProperty("java.vm.version"));
    clientSystemInfo.append(", java vendor: ").append(System.getProperty("java.vm.vendor"));
    clientSystemInfo.append(", OS: ").append(System.getProperty("os.name"));
    loginCommand.setClientSystemInfo(clientSystemInfo.toString());
    // Cleared so that values left by an earlier call cannot be taken as the answer to this one.
    this.loginResult = null;
    this.errorMessage = null;
    String conversationId = getConversationId(loginCommand);

    // Requests are published with T=0, responses for this conversation arrive with T=1
    ChannelWrapper myResponseChannel = userAuthenticator.getChannelFactory().create(ChannelNameFactory.createTplusLoginChannel(userAuthenticator.getNodeId()));
    myResponseChannel.addSubscriber(this, "T=1 AND C='" + conversationId + "'");

    nEventProperties eventProperties = new nEventProperties();
    eventProperties.put("T", 0);
    eventProperties.put("C", conversationId);
    nConsumeEvent event = new nConsumeEvent(eventProperties, MessagePacker.packMessage(loginCommand));

    try {
      myResponseChannel.publish(event);
      // The monitor is held from the start of the method until wait releases it, so go cannot
      // record a response and notify before this thread is waiting.
      wait(this.loginTimeoutInMillis);
    } finally {
      // Runs even if publish or wait throws, so this object does not stay subscribed after the
      // call.
      myResponseChannel.removeSubscriber(this);
    }
    // Neither field set means wait returned because the timeout passed, not because go ran.
    if ((this.loginResult == null) && (this.errorMessage == null)) {
      throw new RuntimeException("Login timeout");
    }
    if (this.errorMessage != null) {
      throw new RuntimeException("Login failed: " + this.errorMessage);
    }
    return this.loginResult;
  }

  public void go(nConsumeEvent event)
  {
    try {
      synchronized (this) {
        // A property E marks an error response, and its text is used instead of any payload.
        if (event.getProperties().containsKey("E"))
          this.errorMessage = event.getProperties().getString("E");
        else {
          this.loginResult = ((LoginResult)MessagePacker.unpackMessage(event.getEventData()));
        }
        notify();
      }
    }
    catch (Throwable e) {
      log.error("Error unpacking login result", e);
      synchronized (this) {
        this.errorMessage = "Error unpacking login result: " + e;
        notify();
      }
    }
  }
}
